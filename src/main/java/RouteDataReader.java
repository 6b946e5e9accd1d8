//Cette classe découpe les champs séparés par ";" envoyés par le serveur et les convertit dans un
//format utilisable dans l'application.
public final class RouteDataReader {
  private String text;
  private int start;
  private int end;
 
  public RouteDataReader(RouteMapCanvas c, String s)  {
    this.text=s;
    //Commence le marqueur sur le premier caractère de la string.
    this.end=-1;
  }
  //Lit une valeur et l'interprête comme un entier, -1 si elle est vide.
  public final int readInt() {
    String s=this.readString();
    int x=-1;
    if (!s.equals("")) {
    	x=Integer.parseInt(s);
    }
    return x;
  }
  //Lit une valeur et l'interprête comme une string.
  public final String readString() {
    //Après le dernier champ, le marqueur reste en fin de string : les lectures suivantes sont vides.
    this.start=Math.min(this.end+1,this.text.length());
    //On cherche la prochaine instance du ";".
    this.end=this.text.indexOf(";",this.start);
    //On lit à partir de la position courante jusqu'au ";" trouvé, ou jusqu'à la fin.
    String s;
    if (this.end < 0) {
      s = this.text.substring(this.start,this.text.length());
      this.end=this.text.length();
    }
    else
      s = this.text.substring(this.start,this.end);
    return s;
  }
}
