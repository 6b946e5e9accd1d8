import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.Image;
import com.nttdocomo.util.Timer;
import com.nttdocomo.util.TimerListener;

//Canvas principal de l'application, il affiche le plan du réseau et gère les commandes utilisateur sur cet
//écran afin d'effectuer les requètes de calcul d'itineraire sur le serveur etc.
public final class RouteMapCanvas extends BaseCanvas implements TimerListener {
    //Un flag pour adapter le message d'attente lors de la première utilisation.
    private boolean firstRun=true;
    //Une série de variables de position et de navigation sur la carte principale.
    public int poleX;
    public int poleY;
    public int offsetX;
    public int offsetY;
    //Les positions de chaque "tuiles" du fond de carte.
    public int mapY=0;
    public int mapX=0;
    public int tileX2=140;
    public int tileX3=280;
    public int tileX4=420;
    public int tileX5=560;
    public int tileX6=700;
    //Une série de variables qui contiennent les informations sur le départ et l'arrivée.
    public int departurePoleIndex;
    public int departurePole;
    public int departureX;
    public int departureY;
    public int arrivalPoleIndex;
    public int arrivalPole;
    public int arrivalX;
    public int arrivalY;
    //Identifiant de la requète de géolocalisation renvoyé par le serveur.
    public String locationTicket;
    //Si et ou se trouve le marqueur de position.
    public int pointerX=-1;
    public int pointerY=-1;
    //Contient la position de la vue d'ensemble sur la carte.
    public int overviewScreenX = 0;
    public int overviewScreenY = 0;
    //Contient l'origine de la vue d'ensemble sur la carte.
    public int overviewOriginX = 0;
    public int overviewOriginY = 0;
    //Les images des différents marqueur du système.
    public static Image markerImage = null;
    public static Image poleImage = null;
    public static Image departureImage = null;
    public static Image overviewImage = null;
    //Quel sous mode d'affichage de la carte est actif.
    private int mapMode;
    public int MODE_DEPART_CHOICE = 0;
    public int MODE_ARRIVAL_CHOICE = 1;
    public int MODE_DIRECT = 2;
    public int MODE_RAPIDE = 3;
    //L'index de la station actuellement sélectionnée par l'utilisateur
    public int selectedPole;
    //Des collections contenant les informations sur chaque station soit, leur position et leurs voisines.
    private int[] poleIds=new int[295];
    private String[] poleNames=new String[295];
    private int[] poleXs=new int[295];
    private int[] poleYs=new int[295];
    private int[] leftLink=new int[295];
    private int[] rightLink=new int[295];
    private int[] upLink=new int[295];
    private int[] downLink=new int[295];
    //Une array contenant les couleurs de la légende.
    private int[] legendColors=new int[8];
    //Une image contenant l'itinéraire actuellement affiché.
    public static Image routeImage=null;
    //Ou sera positionné l'itinéraire sur la carte.
    private static int routeX;
    private static int routeY;
    //Une reference vers un TagParser qui contient les informations sur l'itinéraire.
    private TagParser routeInfo;
    //Quelle arrêt est sélectionnée dans le calcul de route, et quelle branche l'arrêt est elle sur.
    private int selectedStop;
    private int selectedSide;
    //Des collection contenant les informations de chaque arrêts dans l'itinéraire calculé.
    private String[] stopStartTimes;
    private String[] stopDurations;
    private String[] stopLineNames;
    private String[] stopNotes;
    private String[] stopDestinations;
    private int[][] stopUpLinks;
    private int[][] stopLeftLinks;
    private int[][] stopRightLinks;
    private int[][] stopDownLinks;
    private int[] stopXs;
    private int[] stopYs;
    private int[] stopPoleIds;
    private int[] stopColors;
    //La statut du "serveur" quand l'utilisateur demande à être géolocalisé.
    private int locationStatus;
    //Les différents Item de menu que le système utilisera.
    public Command refreshItem;
    public Command aboutItem;
    public Command viewTrafficItem;
    public Command hideTrafficItem;
    public Command fastInfoItem;
    public Command directInfoItem;
    public Command helpItem;
    public Command autoUpdateItem;
    public Command newRouteItem;
    public Command nearbyOptionItem;
    public Command nearbyItem;
    public Command quitItem;
    public Command editDepartureItem;
    public Command editArrivalItem;
    //Une série de flags qui indiquent seulement la présence d'un départ, d'une destination ou d'un
    //itinéraire calculé, ou le flag qui indique que l'application peut utiliser la géolocalisation.
    public boolean hasDeparture=false;
    public boolean hasArrival=false;
    public boolean hasRouteInfo=false;
    public boolean trafficHidden=true;
    public boolean hasNearby=true;
    //L'écran qui permet la saisie de l'intervalle souhaité avant la mise à jour automatique.
    public UpdatePeriodScreen updatePeriodScreen;
    //Le nombre de secondes écoulées en mise à jour automatique, au delà d'une heure celle ci est
    //arrêtée pour éviter le surcoût lié aux requètes automatiques.
    public int elapsedSeconds;
    //Le minuteur de mise à jour automatique de l'application.
    public static Timer refreshTimer=null;
    //Un compteur qui indique le nombre de secondes depuis la dernière mise à jour des données.
    private int secondsSinceRefresh=0;
    //Ce flag indique si un "thread" ou processus de requètes automatiques est en cours.
    private int timerState=0;
    //L'index dans le "scratchpad" où on y retrouve la dernière préférence de géolocalisation
    //de l'utilisateur.
    public int settingsKey=0;
    //Un flag qui indique si l'utilisateur autorise la géolocalisation pour cette demande.
    public boolean locationAllowed;
    //La dernière préférence de géolocalisation sauvegardée dans le système "scratchpad".
    public String savedSetting;
    //Le flag interne qui indique si l'utilisateur autorise l'utilisation de la géolocalisation. Ceci est
    //un flag de convenance afin de savoir si oui ou non l'utilisateur désire être rappelé à chaque fois
    //qu'une demande de localisation surviens.
    public String geoConsent="N";

    public RouteMapCanvas() {
        //On charges les images utiles dans l'applicatioon depuis le "scratchpad".
        try {
            poleImage = this.loadScratchpadImage(2000);
            departureImage = this.loadScratchpadImage(3000);
            markerImage = this.loadScratchpadImage(1600);
        }
        catch (Exception ex) {
            vtrafic.showError(this,String.valueOf(ex.getMessage()),vtrafic.errorCode);
            vtrafic.exit();
        }
        //Le sous mode actuele est la sélection du départ par défaut.
        mapMode=this.MODE_DEPART_CHOICE;
        //On crée l'instance de l'application responsable de la saisie de l'intervalle de mise à jour.
        updatePeriodScreen = new UpdatePeriodScreen(this);
        //On charge les préférences de géolocalisation de l'utilisateur.
        this.savedSetting=super.readScratchpadChar(this.settingsKey);
        //Si l'utilisateur à accepté l'usage de sa géolocalisation préalablement, le flag interne reflete
        //cette préférence, il ne lui sera alors plus demandé de confirmation à chaque demande.
        if (this.savedSetting.equals("O"))
            this.geoConsent="O";
        else
            this.geoConsent="N";
        //On crée l'instance du minuteur de mise à jour de l'application et on le configure a un tour par
        //seconde. Cette tache s'occupe de rafraihissement automatique des informations.
        RouteMapCanvas.refreshTimer = new Timer();
        RouteMapCanvas.refreshTimer.setListener(this);
        RouteMapCanvas.refreshTimer.setRepeat(true);
        RouteMapCanvas.refreshTimer.setTime(1000);
        super.setBackground(BaseCanvas.dimColor);
    }
  public final void onEnter() {
      //On initialise les différentes Item de menu qui seront disponibles dans l'applcation.
      if (this.aboutItem==null) this.aboutItem = new Command("A Propos",Command.ACTION_OK,6);
      if (this.refreshItem==null) this.refreshItem = new Command("Actualiser Trafic",Command.ACTION_OK,1);
      if (this.viewTrafficItem==null) this.viewTrafficItem = new Command("Voir Trafic",Command.ACTION_OK,1);
      if (this.hideTrafficItem==null) this.hideTrafficItem = new Command("Cacher Trafic",Command.ACTION_OK,1);
      if (this.nearbyItem==null) this.nearbyItem = new Command("Près d'ici",Command.ACTION_OK,2);
      if (this.nearbyOptionItem==null) this.nearbyOptionItem = new Command("Option Près d'ici",Command.ACTION_OK,3);
      if (this.autoUpdateItem==null) this.autoUpdateItem = new Command("Mise à jour auto",Command.ACTION_OK,4);
      if (this.helpItem==null) this.helpItem = new Command("Aide",Command.ACTION_OK,5);
      if (this.newRouteItem==null) this.newRouteItem = new Command("Nouveau trajet",Command.ACTION_CANCEL,3);
      if (this.editDepartureItem==null) this.editDepartureItem= new Command("Modifier départ",Command.ACTION_CANCEL,4);
      if (this.editArrivalItem==null) this.editArrivalItem = new Command("Modifier arrivée",Command.ACTION_CANCEL,5);
      if (this.quitItem==null) this.quitItem = new Command("Quitter",Command.ACTION_CANCEL,6);
      super.addItem(this.aboutItem);
      super.addItem(this.helpItem);
      super.addItem(this.autoUpdateItem);
      super.addItem(this.quitItem);
      super.addItem(this.nearbyOptionItem);
      if (this.hasRouteInfo) super.addItem(this.newRouteItem);
      if (this.hasDeparture) super.addItem(this.editDepartureItem);
      if (this.hasArrival) super.addItem(this.editArrivalItem);
      if (this.trafficHidden)
          super.addItem(this.viewTrafficItem);
      else {
          super.addItem(this.hideTrafficItem);
          super.addItem(this.refreshItem);
      }
      if (this.hasNearby) super.addItem(this.nearbyItem);
      if (this.fastInfoItem!=null) super.addItem(this.fastInfoItem);
      if (this.directInfoItem!=null) super.addItem(this.directInfoItem);
  }
  //Dessine la barre d'informations en haut de l'écran et la légende en bas de l'écran.
  public final void drawInfoBar(Graphics g) {
      try {
          String titre;
          g.setFont(BaseCanvas.mainFont);
          int titreHeight = BaseCanvas.mainFont.getHeight();
          //Sélectionne les textes appropriés selon le sous mode en cour.
          if (mapMode==this.MODE_DEPART_CHOICE)
              titre="Choix du Départ";
          else if (mapMode==this.MODE_ARRIVAL_CHOICE)
              titre="Choix de l'arrivée";
          else if (mapMode==this.MODE_RAPIDE) {
              titre="Rapide : "+this.stopLineNames[selectedStop]+" ("+this.stopDurations[selectedStop]+")";
          }
          else {
              titre="Direct : "+this.stopLineNames[selectedStop]+" ("+this.stopDurations[selectedStop]+")";
          }
          //Dessine la barre en haut de l'écran.
          g.setColor(BaseCanvas.barColor);
          g.fillRect(0,0,(BaseCanvas.screenWidth-1),titreHeight+4);
          this.drawFrame(0,0,(BaseCanvas.screenWidth-1),titreHeight+4,g);
          g.setColor(BaseCanvas.backColor);
          g.drawString(titre,(BaseCanvas.screenWidth/2)-(BaseCanvas.mainFont.stringWidth(titre)/2),titreHeight+1);
          //Affiche la légende, si on est en mode de sélection, alors on affiche le nom de la
          //station surlaquelle l'utilisateur à placé le curseur, et non l'informations sur le calcul
          //d'itinéraire.
          String titre2="";
          String titre3="";
          int colorIndex=0;
          if (this.mapMode==this.MODE_DEPART_CHOICE || this.mapMode==this.MODE_ARRIVAL_CHOICE) {
              //Le nom de la station courament mise en évidence.
              titre=this.poleNames[this.selectedPole];
              //La barre en bas de l'écran.
              g.setColor(BaseCanvas.barColor);
              g.fillRect(0,BaseCanvas.screenHeight-titreHeight-4,(BaseCanvas.screenWidth-1),titreHeight+4);
              this.drawFrame(0,BaseCanvas.screenHeight-titreHeight-4,(BaseCanvas.screenWidth-1),titreHeight+4,g);
              g.setColor(BaseCanvas.backColor);
              g.drawString(titre,(BaseCanvas.screenWidth/2)-(BaseCanvas.mainFont.stringWidth(titre)/2),BaseCanvas.screenHeight-4);
          }
          else {
              colorIndex=this.stopColors[this.selectedStop];
              if (colorIndex<=0 || colorIndex>=this.legendColors.length)
                  colorIndex=4;
              g.setColor(this.legendColors[colorIndex]);
              g.fillRect(0,BaseCanvas.screenHeight-((titreHeight*2)+5),(BaseCanvas.screenWidth),(titreHeight+4)*2);
              this.drawFrame(0,BaseCanvas.screenHeight-((titreHeight*2)+5),(BaseCanvas.screenWidth),(titreHeight+4)*2,g);
              //On régle le texte de la légende
              g.setColor(BaseCanvas.backColor);
              if (this.stopNotes[this.selectedStop].equals("")) {
                  titre2="Arrivé à "+this.stopDestinations[this.selectedStop];
                  g.drawString(titre2,3,BaseCanvas.screenHeight-4-titreHeight);
              }
              else {
                  titre2="A "+this.stopDestinations[this.selectedStop]+",";
                  g.drawString(titre2,3,BaseCanvas.screenHeight-4-titreHeight);
                  titre3=this.stopNotes[this.selectedStop]+" sur "+this.stopStartTimes[this.selectedStop];
                  g.drawString(titre3,3,BaseCanvas.screenHeight-4);
              }
          }
      }
      catch (NullPointerException ex) {
          return;
      }
  }
  //0 Inactif -- 1 Prête à interval fixe -- 2 En acquisition de données.
  public final void drawTimer(Graphics g) {
      String texte="";
      if (this.timerState==2)
          texte="en cours";
      else
          texte=(vtrafic.updatePeriod-this.secondsSinceRefresh)+"'";
      int smallFontHt=BaseCanvas.smallFont.getHeight();
      g.setColor(BaseCanvas.backColor);
      g.fillRect(1,smallFontHt+2,BaseCanvas.smallFont.stringWidth(texte)+4,smallFontHt+4);
      g.setFont(BaseCanvas.smallFont);
      this.drawFrame(1,smallFontHt+2,BaseCanvas.smallFont.stringWidth(texte)+4,smallFontHt+4,g);
      g.drawString(texte,3,(2*smallFontHt)+1);
  }
  //Commandes situées dans les menus.
  public final void onItemSelected(Command c) {
      //Si l'utilisateur ouvre une fenêtre avec le menu A propos
      if (c==this.aboutItem) {
          vtrafic.showAbout(this);
          return;
      }
      //Du menu aide.
      if (c==this.helpItem) {
          vtrafic.showHelp(this);
          return;
      }
      //Ou du menu quitter.
      if (c==this.quitItem) {
          //à la recherche de confirmation à sa décision d'avoir appuyé sur ce menu.
          TextBlock b = vtrafic.createMessage("Etes vous sur de vouloir quitter l'application ?","","Quitter");
          int resp=this.showListModal(b,BaseCanvas.LIST_YES_NO);
          if (resp==4)
              vtrafic.exit();
          return;
      }
      //Si l'utilisateur a cliqué sur l'entrée du menu directe
      if (c==this.directInfoItem) {
          this.loadDirectRoute();
          return;
      }
      else if (c==this.fastInfoItem) {
          //recharge l'information contenue dans routeInfo pour avoir un itinéraire rapide à afficher à
          //nouveau.
          this.loadRapideRoute();
          return;
      }
      //Si il veut choisir un nouvel itinéraire.
      if (c==this.newRouteItem) {
          this.setupLegend(); // Départ et arrivée sont effacés.
          return;
      }
      // Met le sélecteur sur la station la plus proche du départ actuel.
      if (c==this.editDepartureItem) {
          this.beginDeparture(this.nearestPole(this.departureX,this.departureY));
          return;
      }
      // Met le sélecteur sur la station la plus proche de l'arrivée actuelle.
      if (c==this.editArrivalItem) {
          this.beginArrival(this.nearestPole(this.arrivalX,this.arrivalY));
          return;
      }
      // Affiche la vue d'ensemble du trafic, en la téléchargeant si elle n'est pas encore disponible.
      if (c==this.viewTrafficItem) {
          if (RouteMapCanvas.overviewImage==null)
              this.fetchOverview();
          else {
              this.trafficHidden=false;
              this.repaint();
          }
          return;
      }
      // Cache la vue d'ensemble du réseau
      if (c==this.hideTrafficItem) {
          this.trafficHidden=true;
          this.repaint();
          return;
      }
      // Rafraichir les informations
      if (c==this.refreshItem) {
          this.fetchOverview();
          return;
      }
      //Calcule un trajet à partir de la position de l'utilisateur.
      if (c==this.nearbyItem) {
          this.requestLocation();
          return;
      }
      //Choisir d'activé, ou de ne plus être sollicité, lors de chaque appel à la géolocalisation.
      if (c==this.nearbyOptionItem) {
          //Si l'utilisateur désire être sollicité à chaque appel.
          TextBlock prompt = vtrafic.createMessage("Souhaitez vous donnez votre accord à chaque demande de géolocalisation?","","Près d'ici");
          int resp=this.showListModal(prompt,BaseCanvas.LIST_YES_NO);
          //Si l'utilisateur accepte que la géolocalisation soit activée silencieusement par l'application.
          if (resp==4)
              this.geoConsent="O";
          else
              this.geoConsent="N";
          //On sauvegarde ses préférences dans le "scratchpad".
          try {
              super.writeScratchpad(this.settingsKey,this.geoConsent.getBytes());
          }
          catch (Exception e) {
              return;
          }
      }
      //Ouvre l'écran qui permet de choisir l'intervalle de mise à jour.
      if (c==this.autoUpdateItem) {
          this.updatePeriodScreen.activate();
          return;
      }
  }
  //Trouve la station la plus proche du point spécifié.
  private final int nearestPole(int x, int y) {
    int poleIndex = 0;
    int nearest = Integer.MAX_VALUE;
    for (int i = this.poleIds.length - 1; i >= 0; i--) {
      int dx = this.poleXs[i] - x;
      int dy = this.poleYs[i] - y;
      if ((dx * dx) + (dy * dy) < nearest) {
        nearest = (dx * dx) + (dy * dy);
        poleIndex = i;
        if (nearest == 0)
          return poleIndex;
      }
    }
    return poleIndex;
  }
    //Selectionne une station d'arrivée.
  private final void setArrival(int p) {
    this.hasArrival = true;
    this.arrivalPoleIndex = p;
    this.arrivalPole = this.poleIds[p];
    this.arrivalX = this.poleXs[p];
    this.arrivalY = this.poleYs[p];
  }
    //Définit une station de départ, soit sur le plan de route calculé soit parmi les stations du réseau.
  private final void setDeparture(int p, boolean route) {
    this.hasDeparture = true;
    if (route) {
      this.departurePoleIndex = -1;
      this.departurePole = this.stopPoleIds[p];
      this.departureX = this.stopXs[p];
      this.departureY = this.stopYs[p];
    } else {
      this.departurePoleIndex = p;
      this.departurePole = this.poleIds[p];
      this.departureX = this.poleXs[p];
      this.departureY = this.poleYs[p];
    }
  }
    //Indique si l'index correspond à un arrêt de l'itinéraire chargé.
  private final boolean isStop(int s) {
    return s >= 0 && this.stopXs != null && s < this.stopXs.length;
  }
    //Trace un rectangle.
  public final void drawFrame(int x, int y, int w, int h,Graphics g) {
    g.setColor(BaseCanvas.foreColor);
    g.drawRect(x, y, w, h);
  }
    //Met en place les menus appropriés puis initialise une sélection sur le premier arrêt de
    //l'itinéraire.
  private final void showRouteInfo() {
    //Sans arrêt il n'y a pas d'itinéraire : l'arrivée est à choisir de nouveau.
    if (this.stopXs.length==0) {
      this.beginArrival(this.nearestPole(this.arrivalX,this.arrivalY));
      return;
    }
    this.fastInfoItem = new Command(this.routeInfo.getTagText("infosRapide"),Command.ACTION_CANCEL,2);
    this.directInfoItem = new Command(this.routeInfo.getTagText("infosDirect"),Command.ACTION_CANCEL,2);
    this.hasRouteInfo = true;
    this.selectedStop = 0;
    this.selectedSide = 0;
    this.centerOn(this.stopXs[this.selectedStop], this.stopYs[this.selectedStop]);
    this.reapplyMode();
  }
    //Met en place une sélection de station dans le plan de route du réseau.
  private final void setSelection(int p) {
    this.selectedPole = p;
    this.routeInfo = null;
    this.fastInfoItem = null;
    this.directInfoItem = null;
    this.hasRouteInfo = false;
    this.centerOn(this.poleXs[this.selectedPole], this.poleYs[this.selectedPole]);
    this.reapplyMode();
  }
  
  private final void beginArrival(int p) {
    this.arrivalPoleIndex = -1;
    this.arrivalPole = -1;
    this.hasArrival = false;
    this.mapMode = this.MODE_ARRIVAL_CHOICE;
    this.setSelection(p);
  }
  
  private final void beginDeparture(int p) {
    this.departurePoleIndex = -1;
    this.departurePole = -1;
    this.hasDeparture = false;
    this.mapMode = this.MODE_DEPART_CHOICE;
    this.setSelection(p);
  }
  //Permet le chargement de l'itinéraire le plus court.
  private final void loadDirectRoute() {
    parseStops(this.routeInfo.getTagText("polesDirect"), this.routeInfo.getTagInt("nbPolesDirect"));
    routeX = this.routeInfo.getTagInt("directX");
    routeY = this.routeInfo.getTagInt("directY");
    try {
    	super.writeScratchpad(68100, routeInfo.extractTagBytes("imgDirect"));
    	routeImage = super.loadScratchpadImage(68100);
    }
    catch (Exception ex) {}
    this.mapMode = this.MODE_DIRECT;
    this.showRouteInfo();
  }
  //Permet le chargement de l'itinéraire le plus rapide.
  private final void loadRapideRoute() {
    this.parseStops(this.routeInfo.getTagText("polesRapide"), this.routeInfo.getTagInt("nbPolesRapide"));
    routeX = this.routeInfo.getTagInt("rapideX");
    routeY = this.routeInfo.getTagInt("rapideY");
    try {
    	super.writeScratchpad(68100, routeInfo.extractTagBytes("imgRapide"));
    	routeImage = super.loadScratchpadImage(68100);
    }
    catch (Exception ex) {}
    this.mapMode = this.MODE_RAPIDE;
    this.showRouteInfo();
  }
  //Permet le calcul d'itinéraire à partir de la position de l'utilisateur.
  public final void requestLocation() {
    //Si l'utilisateur n'a pas autorisé l'application à utilisé ou non ses informations géographiques
    if (this.geoConsent=="N") {
      TextBlock prompt = vtrafic.createMessage("Acceptez-vous que votre position géographique soit transmise au service Info-Route ?","","Près d'ici");
      int resp=this.showListModal(prompt,BaseCanvas.LIST_YES_NO);
      //Si l'utilisateur à autorisé l'application à utilisé ses informations géographiques
      if (resp==4) {
        this.locationAllowed=true;
        //On lui demande s'il désire être rappelé la prochaine fois.
        prompt = vtrafic.createMessage("Souhaitez vous donnez votre accord à chaque demande de géolocalisation?","","Près d'ici");
        resp=this.showListModal(prompt,BaseCanvas.LIST_YES_NO);
        
        if (resp==4)
          this.geoConsent="O";
        else
          this.geoConsent="N";
        //On sauvegarde sa réponse dans le "scratchpad".
        try {
          super.writeScratchpad(this.settingsKey,this.geoConsent.getBytes());
        }
        catch (Exception e) {}
      }
      else
        this.locationAllowed=false;
    }
    //Si l'application est autorisé à utiliser ses informations.
    else
      this.locationAllowed=true;
    //Si l'application peut utilisé ces informations.
    if (this.locationAllowed) {
 	//La géolocalisation est effectuée dans un "thread" séparé que l'utilisateur peut annuler.
 	class LocationRequest implements Runnable {
    	public final void run()	{
            //On attend la réponse du serveur à notre requète de géolocalisation.
            RouteMapCanvas.this.locationStatus=1;
    	    this.cancelled=false;
    	    this.errorText=null;
    	    //On demande d'abord un identifiant de requète.
    	    RouteMapCanvas.this.locationTicket=null;
    	    this.queryCount=0;
    	    this.failureCount=0;
    	    while (RouteMapCanvas.this.locationTicket==null && !this.cancelled && this.failureCount<this.maxFailures) {
    	      try {
                  TagParser ticket=(TagParser) RouteMapCanvas.this.fetchData(vtrafic.geoTicketUrl,"GET","uid="+vtrafic.uidRequestKey);
                  RouteMapCanvas.this.locationTicket=ticket.getText();
                  //On laisse le temps au serveur de localiser l'utilisateur.
                  RouteMapCanvas.this.waitMillis(10000);
    	       }
    	       catch (java.io.IOException ioEx) {
                  this.failureCount++;
                  RouteMapCanvas.this.waitMillis(2000);
    	       }
    	       catch (java.lang.InterruptedException iEx) {
    	       }
    	    }
    	    //On envoie ensuite l'identifiant de requète et la station de départ ou d'arrivée si
            //l'une des deux est définie.
    	    String get="";
    	    if (RouteMapCanvas.this.arrivalPoleIndex>=0)
                get="poleArr="+RouteMapCanvas.this.poleIds[RouteMapCanvas.this.arrivalPoleIndex]+"&";
    	    else if (RouteMapCanvas.this.departurePoleIndex>=0)
                get="poleDep="+RouteMapCanvas.this.poleIds[RouteMapCanvas.this.departurePoleIndex]+"&";
    	    //Tant que la localisation est en cours, on interroge le serveur toutes les deux secondes.
    	    while (RouteMapCanvas.this.locationStatus==1 && !this.cancelled && this.queryCount<this.queryLimit && this.failureCount<this.maxFailures) {
                this.queryCount++;
                RouteMapCanvas.this.waitMillis(2000);
                try {
                    this.reply=(TagParser) RouteMapCanvas.this.fetchData(vtrafic.geoResUrl,"GET",get+"idrequete="+RouteMapCanvas.this.locationTicket+"&SCREENX="+BaseCanvas.screenWidth+"&SCREENY="+BaseCanvas.screenHeight);
                    RouteMapCanvas.this.locationStatus=this.reply.getTagInt("STATUS");
                    this.errorText=this.reply.getTagText("ERROR");
                }
                catch (java.io.IOException ioEx) {
                    this.failureCount++;
                }
                catch (java.lang.InterruptedException iEx) {}
            }
    	    //Si l'utilisateur n'a pas annulé la requète avant que celle ci soit terminée.
    	    if (!this.cancelled) {
                //Si la géolocalisation a réussi.
                if (RouteMapCanvas.this.locationStatus == 2) {
                    RouteMapCanvas.this.pointerX=this.reply.getTagInt("X");
                    RouteMapCanvas.this.pointerY=this.reply.getTagInt("Y");
                    //Selon la station envoyée au serveur (l'arrivée en priorité), la position
                    //devient le départ ou l'arrivée.
                    if (RouteMapCanvas.this.departurePoleIndex>=0 && RouteMapCanvas.this.arrivalPoleIndex<0) {
                        RouteMapCanvas.this.arrivalPoleIndex=-1;
                        RouteMapCanvas.this.arrivalPole=this.reply.getTagInt("pole");
                        RouteMapCanvas.this.arrivalX=RouteMapCanvas.this.pointerX;
                        RouteMapCanvas.this.arrivalY=RouteMapCanvas.this.pointerY;
                    }
                    else {
                        RouteMapCanvas.this.departurePoleIndex=-1;
                        RouteMapCanvas.this.departurePole=this.reply.getTagInt("pole");
                        RouteMapCanvas.this.departureX=RouteMapCanvas.this.pointerX;
                        RouteMapCanvas.this.departureY=RouteMapCanvas.this.pointerY;
                    }
                    
                    if (RouteMapCanvas.this.arrivalPoleIndex<0 && RouteMapCanvas.this.departurePoleIndex<0)
                        RouteMapCanvas.this.beginArrival(RouteMapCanvas.this.nearestPole(RouteMapCanvas.this.departureX,RouteMapCanvas.this.departureY));
                    else {
                        //On affiche l'itinéraire calculé à partir de la position de l'utilisateur.
                        RouteMapCanvas.this.routeInfo=this.reply;
                        this.reply=null;
                        RouteMapCanvas.this.loadRapideRoute();
                    }
                    RouteMapCanvas.this.setMode(BaseCanvas.MODE_MAIN);
                    RouteMapCanvas.this.repaint();
                    return;
                }
                //Sinon on affiche une boite de dialogue qui expliquera à l'utilisateur
                //pourquoi ça na pas marché.
                if (this.errorText==null || this.errorText.equals("")) {
                    //Si le nombre d'échecs réseau est au maximum on suppose que le réseau est
                    //indisponible, sinon que l'utilisateur n'est pas localisable.
                    if (this.failureCount==this.maxFailures)
                    this.errorText="Le réseau semble indisponible pour le moment";
                    else
                    this.errorText="Vous n'êtes pas localisable pour le moment";
                }
                //Hors mise à jour automatique, on invite l'utilisateur à réessayer.
                if (RouteMapCanvas.this.timerState!=2)	{
                    this.errorText=this.errorText+", merci de réessayer ultérieurement";
                }
                this.errorText=this.errorText+".";
                TextBlock b=vtrafic.createMessage(this.errorText,"","Près d'ici");
                //Si une erreur s'est produite lors d'une mise à jour automatique, on
                //laisse l'erreur s'afficher 2s.
                if (RouteMapCanvas.this.timerState==2)	{
                    RouteMapCanvas.this.showListModal(b,2);
                    RouteMapCanvas.this.waitMillis(2000);
                    RouteMapCanvas.this.setMode(BaseCanvas.MODE_MAIN);
                    return;
                }
                RouteMapCanvas.this.showListDialog(b);
            }
        }
        public String errorText;
        private boolean cancelled;
        //Le nombre de requètes de résultat effectuées.
        private int queryCount;
        //Le nombre d'échecs réseau.
        private int failureCount;
        //Le nombre maximal d'échecs réseau.
        private int maxFailures;
        //Le nombre maximal de requètes de résultat.
        private int queryLimit;
        private TagParser reply;
        {
            maxFailures=2;
            queryLimit=15;
        }
        public final void cancel() {
            this.cancelled=true;
        }
    }
    LocationRequest worker=new LocationRequest();
    Thread requester=new Thread(worker);
    requester.start();
    TextBlock prompt2=vtrafic.createMessage("","","Près d'ici");
    int value=this.showListModal(prompt2,BaseCanvas.LIST_NAV);
    if (value==2) {
        worker.cancel();
        }
    }
    }
  //Demande le calcul de la vue d'ensemble du réseau.
  public final void fetchOverview() {
    TagParser reply = null;
    this.setMode(BaseCanvas.MODE_PROGRESS);
    try {
      reply=(TagParser) super.fetchData(vtrafic.fondTraficIdfUrl,"GET","X0="+this.mapX+"&Y0="+this.mapY+"&wScreen="+BaseCanvas.screenWidth+"&hScreen="+BaseCanvas.screenHeight);
      overviewOriginX=mapX;
      overviewOriginY=mapY;
    }
    catch (java.io.IOException ioEx) {
    	vtrafic.showError(this,ioEx.getMessage(),vtrafic.networkErrorCode);
    	reply=null;
    }
    catch (java.lang.InterruptedException iEx) {
    	reply=null;
    }
    if (reply!=null){
      try {
    	  super.writeScratchpad(68100, reply.data);
    	  RouteMapCanvas.overviewImage = super.loadScratchpadImage(68100);
          this.overviewScreenX=0;
          this.overviewScreenY=0;
          this.trafficHidden=false;
      }
      catch (Exception ex) {
        vtrafic.showError(this,"Veuillez recommencer.",vtrafic.errorCode);
      }
    }
    this.setMode(BaseCanvas.MODE_MAIN);
  }
  //Initialise les couleurs de la légende par défaut et recommence la saisie du trajet.
  public final void setupLegend() {
    this.legendColors[1] = BaseCanvas.errorColor;
    this.legendColors[2] = BaseCanvas.errorColor;
    this.legendColors[3] = BaseCanvas.warnColor;
    this.legendColors[4] = BaseCanvas.barColor;
    this.legendColors[5] = BaseCanvas.barColor;
    this.legendColors[6] = BaseCanvas.foreColor;
    this.legendColors[7] = BaseCanvas.foreColor;
    this.beginArrival(0);
    this.beginDeparture(46);
  }
  //Effectuer un calcul d'itineraire entre le départ et l'arrivée choisis.
  private final void requestRoute(int routeMode) {
    	if (this.firstRun)
    	{
    		firstRun=false;
    		this.showListModal(vtrafic.createMessage("Calcul en cours...","Pensez à utiliser la mise à jour automatique,  menu \"Option/Mise à jour auto\".","Aide"),2);
    		this.waitMillis(300);
      	}
  	this.setMode(BaseCanvas.MODE_PROGRESS);
    try {
      this.routeInfo=(TagParser) super.fetchData(vtrafic.itineraryUrl,"GET","uid="+vtrafic.uidRequestKey+"&poleDep="+this.departurePole+"&poleArr="+this.arrivalPole);
      if (routeMode==this.MODE_RAPIDE) {
        this.loadRapideRoute();
      }
      else if (routeMode==this.MODE_DIRECT) {
        this.loadDirectRoute();
      }
    }
    catch (java.io.IOException ioEx)
    {
    	vtrafic.showError(this,ioEx.getMessage(),vtrafic.networkErrorCode);
    }
    catch (java.lang.InterruptedException iEx){}
    this.setMode(BaseCanvas.MODE_MAIN);
  }
  //Charge une image dans le buffer de fond selon l'index spécifié.
  public final void loadImage(int i) {
    if (i==1) {
      try {
        vtrafic.firstImage = super.loadScratchpadImage(5000);
      }
      catch (Exception ex) {
        vtrafic.firstImage = null;
      }
    }
    else if (i==2) {
      try {
        vtrafic.secondImage = super.loadScratchpadImage(12000);
      }
      catch (Exception ex) {
        vtrafic.secondImage = null;
      }
    }
    else if (i==3) {
      try {
        vtrafic.thirdImage = super.loadScratchpadImage(20000);
      }
      catch (Exception ex) {
        vtrafic.thirdImage = null;
      }
    }
    else if (i==4) {
      try {
        vtrafic.fourthImage = super.loadScratchpadImage(29000);
      }
      catch (Exception ex) {
        vtrafic.fourthImage = null;
      }
    }
    else if (i==5) {
      try {
        vtrafic.fifthImage = super.loadScratchpadImage(38000);
      }
      catch (Exception ex) {
        vtrafic.fifthImage = null;
      }
    }
    else if (i==6) {
      try {
        vtrafic.sixthImage = super.loadScratchpadImage(45000);
      }
      catch (Exception ex) {
        vtrafic.sixthImage = null;
      }
    }
  }
  //Centre le plan de route sur le point correspondant à la position spécifiée.
  public final void centerOn(int x, int y) {
    this.poleX = x;
    this.poleY = y;
    this.offsetX = -x + BaseCanvas.screenWidth / 2;
    this.offsetY = -y + BaseCanvas.screenHeight / 2;
    this.mapX = this.offsetX;
    this.tileX2 = this.offsetX + 140;
    this.tileX3 = this.offsetX + 280;
    this.tileX4 = this.offsetX + 420;
    this.tileX5 = this.offsetX + 560;
    this.tileX6 = this.offsetX + 700;
    this.overviewScreenX = (-x-this.overviewOriginX + BaseCanvas.screenWidth / 2);
    this.overviewScreenY = (-y-this.overviewOriginY + BaseCanvas.screenHeight / 2);
    this.mapY = this.offsetY;
    this.repaint();
  }
  //Dessine tout l'affichage de cet écran.
  public final void drawScreen(Graphics g) {
    g.clearRect(0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight);
    //S'assure que les "tuiles" qui seront affichés sont les bonnes et celles qui ne seront pas
    //affichée ont été correctement déchargées.
    this.updateTiles();
    //On affiche tous les "tuiles" adéquates, comprennant donc la vue d'ensemble si spécifiée.
    if (vtrafic.firstImage!=null) {
    	g.drawImage(vtrafic.firstImage, this.mapX,this.mapY);
    }
    if (vtrafic.secondImage!=null) {
    	 g.drawImage(vtrafic.secondImage, this.tileX2,this.mapY);
    }
    if (vtrafic.thirdImage!=null) {
    	g.drawImage(vtrafic.thirdImage, this.tileX3,this.mapY);
    }
    if (vtrafic.fourthImage!=null) {
    	g.drawImage(vtrafic.fourthImage, this.tileX4,this.mapY);
      }
    if (vtrafic.fifthImage!=null)
    	g.drawImage(vtrafic.fifthImage, this.tileX5,this.mapY);
    if (vtrafic.sixthImage!=null)
    	g.drawImage(vtrafic.sixthImage, this.tileX6,this.mapY);
    if (!this.trafficHidden && RouteMapCanvas.overviewImage!=null) {
    	g.drawImage(RouteMapCanvas.overviewImage, this.overviewScreenX,this.overviewScreenY);
    }
    if (this.mapMode==this.MODE_DIRECT || this.mapMode==this.MODE_RAPIDE) {
      if (RouteMapCanvas.routeImage!=null)
    	  g.drawImage(RouteMapCanvas.routeImage, routeX-this.poleX + BaseCanvas.screenWidth / 2,routeY-this.poleY + BaseCanvas.screenHeight / 2);
    }
    //Si il y a un marqueur de position, alors le déssiner.
    if (this.pointerX>=0 && this.pointerY>=0) {
    	g.drawImage(RouteMapCanvas.markerImage, this.pointerX+this.offsetX-(RouteMapCanvas.markerImage.getWidth()/2),this.pointerY+this.offsetY-(RouteMapCanvas.markerImage.getHeight()/2));
    }
    //Quand un itinéraire est affiché, le curseur est dessiné au centre de l'écran.
    if (this.mapMode==this.MODE_RAPIDE || this.mapMode==this.MODE_DIRECT) {
      g.drawImage(RouteMapCanvas.departureImage,(BaseCanvas.screenWidth-RouteMapCanvas.departureImage.getWidth())/2,(BaseCanvas.screenHeight-RouteMapCanvas.departureImage.getHeight())/2);
    }
    //Sinon on dessine le départ choisi, ou le curseur lors du choix du départ.
    else {
      if (this.departurePole >=0)
        g.drawImage(RouteMapCanvas.departureImage,this.departureX+this.offsetX-(RouteMapCanvas.departureImage.getWidth()/2),this.departureY+this.offsetY-(RouteMapCanvas.departureImage.getHeight()/2));
      else if (this.mapMode==this.MODE_DEPART_CHOICE) {
    	g.drawImage(RouteMapCanvas.departureImage,(BaseCanvas.screenWidth-RouteMapCanvas.departureImage.getWidth())/2,(BaseCanvas.screenHeight-RouteMapCanvas.departureImage.getHeight())/2);
      }
    }
    //L'arrivée choisie, ou le curseur lors du choix de l'arrivée.
    if (this.arrivalPole>=0) {
      g.drawImage(RouteMapCanvas.poleImage,this.arrivalX+this.offsetX-(RouteMapCanvas.poleImage.getWidth()/2),this.arrivalY+this.offsetY-(RouteMapCanvas.poleImage.getHeight()/2));
    }
    else if (this.mapMode==this.MODE_ARRIVAL_CHOICE) {
    	g.drawImage(RouteMapCanvas.poleImage,(BaseCanvas.screenWidth-RouteMapCanvas.poleImage.getWidth())/2,(BaseCanvas.screenHeight-RouteMapCanvas.poleImage.getHeight())/2);
    }
    //On affiche les différentes parties de l'interface (barre d'informations et minuteur de
    //rafraichissement).
    if (BaseCanvas.mode==BaseCanvas.MODE_LIST || BaseCanvas.mode==BaseCanvas.MODE_PROGRESS) {
        if (this.timerState==2)
          this.drawTimer(g);
      }
      else {
        this.drawInfoBar(g);
        if (vtrafic.updatePeriod>0)
          this.drawTimer(g);
      }
  }
  //Analyse une string de l'itinéraire afin de peupler les arrays pour chaque arrêt.
  public final void parseStops(String data, int nbStops) {
    boolean finished = false;
    int current = 0;
    int available = 0;
    for (int i = data.indexOf("/#/"); i != -1; i = data.indexOf("/#/", i + 3))
      available++;
    if (nbStops < 0)
      nbStops = 0;
    if (nbStops > available)
      nbStops = available;
    this.stopStartTimes = new String[nbStops];
    this.stopDurations = new String[nbStops];
    this.stopLineNames = new String[nbStops];
    this.stopNotes = new String[nbStops];
    this.stopDestinations = new String[nbStops];
    this.stopUpLinks = new int[2][nbStops];
    this.stopLeftLinks = new int[2][nbStops];
    this.stopRightLinks = new int[2][nbStops];
    this.stopDownLinks = new int[2][nbStops];
    this.stopXs = new int[nbStops];
    this.stopYs = new int[nbStops];
    this.stopPoleIds = new int[nbStops];
    this.stopColors = new int[nbStops];
    int nextStop;
    while (!finished) {
      nextStop = data.indexOf("/#/");
      if (nextStop != -1 && current < nbStops) {
        RouteDataReader d = new RouteDataReader(this,data.substring(0,nextStop));
        this.stopPoleIds[current] = d.readInt();
        this.stopColors[current] = d.readInt();
        this.stopStartTimes[current] = d.readString();
        this.stopDurations[current] = d.readString();
        this.stopLineNames[current] = d.readString();
        this.stopNotes[current] = d.readString();
        this.stopRightLinks[0][current] = d.readInt();
        this.stopDownLinks[0][current] = d.readInt();
        this.stopUpLinks[0][current] = d.readInt();
        this.stopLeftLinks[0][current] = d.readInt();
        this.stopRightLinks[1][current] = d.readInt();
        this.stopDownLinks[1][current] = d.readInt();
        this.stopUpLinks[1][current] = d.readInt();
        this.stopLeftLinks[1][current] = d.readInt();
        this.stopXs[current] = d.readInt();
        this.stopYs[current] = d.readInt();
        this.stopDestinations[current] = d.readString();
        current++;
        data = data.substring(nextStop + 3,data.length());
      } else
        finished = true;
      super.waitMillis(100);
    }
  }
  //Rafraichit les états des "tuiles" de fond.
  public final void updateTiles() {
    if (this.mapX < BaseCanvas.screenWidth && this.mapX > -BaseCanvas.screenWidth && vtrafic.firstImage == null) {
      this.loadImage(1);
    }
    if (this.mapX < -BaseCanvas.screenWidth || this.mapX > BaseCanvas.screenWidth) {
      if (vtrafic.firstImage != null) {
    	  vtrafic.firstImage = null;
      }
    }
    if (this.tileX2 < BaseCanvas.screenWidth && this.tileX2 > -BaseCanvas.screenWidth && vtrafic.secondImage == null) {
      this.loadImage(2);
    }
    if (this.tileX2 < -BaseCanvas.screenWidth || this.tileX2 > BaseCanvas.screenWidth) {
      if (vtrafic.secondImage != null) {
    	  vtrafic.secondImage = null;
      }
    }
    if (this.tileX3 < BaseCanvas.screenWidth && this.tileX3 > -BaseCanvas.screenWidth && vtrafic.thirdImage == null) {
      this.loadImage(3);
    }
    if (this.tileX3 < -BaseCanvas.screenWidth || this.tileX3 > BaseCanvas.screenWidth) {
      if (vtrafic.thirdImage != null) {
    	  vtrafic.thirdImage = null;
      }
    }
    if (this.tileX4 < BaseCanvas.screenWidth && this.tileX4 > -BaseCanvas.screenWidth && vtrafic.fourthImage == null) {
      this.loadImage(4);
    }
    if (this.tileX4 < -BaseCanvas.screenWidth || this.tileX4 > BaseCanvas.screenWidth) {
      if (vtrafic.fourthImage != null)
    	  vtrafic.fourthImage = null;
    }
    if (this.tileX5 < BaseCanvas.screenWidth && this.tileX5 > -BaseCanvas.screenWidth && vtrafic.fifthImage == null)
      this.loadImage(5);
    if (this.tileX5 < -BaseCanvas.screenWidth || this.tileX5 > BaseCanvas.screenWidth) {
      if (vtrafic.fifthImage != null)
    	  vtrafic.fifthImage = null;
    }
    if (this.tileX6 < BaseCanvas.screenWidth && this.tileX6 > -BaseCanvas.screenWidth && vtrafic.sixthImage == null)
      this.loadImage(6);
    if (this.tileX6 < -BaseCanvas.screenWidth || this.tileX6 > BaseCanvas.screenWidth) {
      if (vtrafic.sixthImage != null){
    	 vtrafic.sixthImage = null;
      }
    }
  }
  //Réaction à une flêche bas.
  public final void onNext(boolean pressed) {
    if (!pressed)
      return;
    if (this.mapMode==this.MODE_DIRECT || this.mapMode==this.MODE_RAPIDE) {
      int nextStop = this.stopLeftLinks[this.selectedSide][this.selectedStop];
      if (!this.isStop(nextStop)) {
        nextStop = this.stopLeftLinks[1-this.selectedSide][this.selectedStop];
        if (this.isStop(nextStop))
          this.selectedSide = 1-this.selectedSide;
      }
      if (this.isStop(nextStop)) {
        this.selectedStop = nextStop;
        this.centerOn(this.stopXs[this.selectedStop],this.stopYs[this.selectedStop]);
      }
    }
    else if (this.downLink[this.selectedPole]!= -1) {
      this.selectedPole=this.downLink[this.selectedPole];
      this.centerOn(this.poleXs[this.selectedPole],this.poleYs[this.selectedPole]);
     }
  }
  //Réaction à une flêche droite.
  public final void onRightKey(boolean pressed) {
    if (!pressed)
      return;
    if (this.mapMode==this.MODE_DIRECT || this.mapMode==this.MODE_RAPIDE) {
      int nextStop = this.stopDownLinks[this.selectedSide][this.selectedStop];
      if (!this.isStop(nextStop)) {
        nextStop = this.stopDownLinks[1-this.selectedSide][this.selectedStop];
        if (this.isStop(nextStop))
          this.selectedSide = 1-this.selectedSide;
      }
      if (this.isStop(nextStop)) {
        this.selectedStop = nextStop;
        this.centerOn(this.stopXs[this.selectedStop],this.stopYs[this.selectedStop]);
      }
    }
    else if (this.rightLink[this.selectedPole]!= -1) { 
      this.selectedPole=this.rightLink[this.selectedPole];
      this.centerOn(this.poleXs[this.selectedPole],this.poleYs[this.selectedPole]);
    }
  }
  //Réaction à la touche de sélection.
  public final void onSelect(boolean pressed) {
    if (this.mapMode==this.MODE_DEPART_CHOICE) {
      if (this.arrivalPole<0) {
        this.setDeparture(this.selectedPole,false);
        this.beginArrival(this.selectedPole);
      }
      else if (this.poleIds[this.selectedPole]!=this.arrivalPole) {
        this.setDeparture(this.selectedPole,false);
        this.requestRoute(this.MODE_RAPIDE);
      }
    }
    else if (this.mapMode==this.MODE_ARRIVAL_CHOICE) {
      if (this.departurePole<0) {
        this.setArrival(this.selectedPole);
        this.beginDeparture(this.selectedPole); }
        else if (this.poleIds[this.selectedPole]!=this.departurePole) {
          this.setArrival(this.selectedPole);
          this.requestRoute(this.MODE_RAPIDE);
        }
    }
    else if (this.mapMode==this.MODE_DIRECT || this.mapMode==this.MODE_RAPIDE) {
      if (this.arrivalPole!=this.stopPoleIds[this.selectedStop]) {
        this.setDeparture(this.selectedStop,true);
        this.requestRoute(this.mapMode);
      }
    }
  }
  //Réaction à la flêche gauche.
  public final void onLeftKey(boolean pressed) {
    if (!pressed)
      return;
    if (this.mapMode==this.MODE_DIRECT || this.mapMode==this.MODE_RAPIDE) {
      int nextStop = this.stopRightLinks[this.selectedSide][this.selectedStop];
      if (!this.isStop(nextStop)) {
        nextStop = this.stopRightLinks[1-this.selectedSide][this.selectedStop];
        if (this.isStop(nextStop))
          this.selectedSide = 1-this.selectedSide;
      }
      if (this.isStop(nextStop)) {
        this.selectedStop = nextStop;
        this.centerOn(this.stopXs[this.selectedStop],this.stopYs[this.selectedStop]);
      }
    }
    else if (this.leftLink[this.selectedPole] != -1){
      this.selectedPole=this.leftLink[this.selectedPole];
      this.centerOn(this.poleXs[this.selectedPole],this.poleYs[this.selectedPole]);
    }
  }
  //Réaction à la flêche haut.
  public final void onPrev(boolean pressed) {
    if (!pressed)
      return;
    if (this.mapMode==this.MODE_DIRECT || this.mapMode==this.MODE_RAPIDE) {
    	int nextStop = this.stopUpLinks[this.selectedSide][this.selectedStop];
      if (!this.isStop(nextStop)) {
        nextStop = this.stopUpLinks[1-this.selectedSide][this.selectedStop];
        if (this.isStop(nextStop))
          this.selectedSide = 1-this.selectedSide;
      }
      if (this.isStop(nextStop)) {
        this.selectedStop = nextStop;
        this.centerOn(this.stopXs[this.selectedStop],this.stopYs[this.selectedStop]);
      }
    }
    else if (this.upLink[this.selectedPole] != -1){
      this.selectedPole=this.upLink[this.selectedPole];
      this.centerOn(this.poleXs[this.selectedPole],this.poleYs[this.selectedPole]);
    }
  }
  //Mise à jour automatique : recalcule l'itinéraire ou la position, puis la vue du trafic.
  public final void refreshRoute() {
    
    if (this.timerState==1) {
      RouteMapCanvas.refreshTimer.stop();
      this.timerState=2;
      this.repaint();
    }
    
    super.waitMillis(200);
    
    if (vtrafic.updatePosition)
      this.requestLocation();
    else if (this.mapMode==this.MODE_DIRECT || this.mapMode==this.MODE_RAPIDE) {
      this.departurePole = this.stopPoleIds[this.selectedStop];
      this.requestRoute(this.mapMode);
    }
    
    super.waitMillis(200);
    
    if (!this.trafficHidden && RouteMapCanvas.overviewImage!=null || vtrafic.updateTraffic)
      this.fetchOverview();
    
    super.waitMillis(200);
    
    updateTimer();
    this.repaint();
  }
  //Réarme le minuteur de mise à jour automatique.
  public final void onLeave()	{
    this.updateTimer();
  }
  //Analyse la liste des stations : leur nom, leur position et leurs voisines.
  public final void parsePoles(String data) {
    boolean finished = false;
    int current=0;
    while (!finished) {
      int nextPole = data.indexOf("\n");
      if (nextPole!= -1) {
        RouteDataReader d = new RouteDataReader(this,data.substring(0,nextPole-1));
        current=d.readInt();
        this.poleIds[current] = d.readInt();
        this.poleNames[current] = d.readString();
        this.poleXs[current] = d.readInt();
        this.poleYs[current] = d.readInt();
        this.leftLink[current] = d.readInt();
        this.rightLink[current] = d.readInt();
        this.upLink[current] = d.readInt();
        this.downLink[current] = d.readInt();
        data = data.substring(nextPole+1,data.length());
      }
      else
        finished = true;
    }
  }
    //Fonction appelé à chaque seconde par le minuteur.
    public final void timerExpired(Timer source) {
    //On lance l'acquisition de donnée dans un "thread" si on est en attente d'une action de
    //l'utilisateur.
    if (BaseCanvas.mode==BaseCanvas.MODE_MAIN) {
        this.secondsSinceRefresh++;
        this.elapsedSeconds++;
        if (this.elapsedSeconds>3600) {
            RouteMapCanvas.refreshTimer.stop();
            this.timerState=0;
            vtrafic.updatePeriod=0;
            this.elapsedSeconds=0;
            return;
        }
        if (this.secondsSinceRefresh>=vtrafic.updatePeriod) {
            this.secondsSinceRefresh=0;
            Runnable r=new Runnable() {
                public final void run() {
                    RouteMapCanvas.this.refreshRoute();
                }
            };
            Thread t = new Thread(r);
            t.start();
            return;
        }
        this.repaint();
    }
    }
    //Réinitialise le flag de mise à jour.
    public final void updateTimer() {
        if (this.timerState!=0) {
            RouteMapCanvas.refreshTimer.stop();
            this.timerState=0;
        }
        if (vtrafic.updatePeriod>0) {
            this.secondsSinceRefresh=0;
            RouteMapCanvas.refreshTimer.start();
            this.timerState=1;
        }
    }
}
