import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.PhoneSystem;

/**
 * Application entry point; its static fields and helpers are shared by all screens.
 */
public class vtrafic extends IApplication {

    /**
     * Current version
     **/
    public static String version="2.2";

    /**
     * Key for the UID request
     */
    public static String uidRequestKey="UIDREQUEST";
    /**
     * Base url, to be completed with request
     **/
    public static String baseUrl="http://imode.example/doja/nav/";

    /**
     * Url to get Idf map BLOB and data
     **/
    public static String fondIdfUrl=baseUrl+"getFondIdf.asp";
    /**
     * Url to get map resources
     **/
    public static String resUrl=baseUrl+"getRes.asp";
    /**
     * Urls of the pole lists
     **/
    public static String poleAUrl=baseUrl+"polesA.csv";
    /**
     * These URLs are joined once, when the class loads; changing baseUrl later leaves them
     * unchanged, e.g. poleBUrl stays baseUrl+"polesB.csv" as it was at load time.
     */
    public static String poleBUrl=baseUrl+"polesB.csv";
    /**
     * Url to check the version
     **/
    public static String checkVersionUrl=baseUrl+"checkVersion.asp";

    /**
     * Url to get itinerary data
     **/
    public static String itineraryUrl=baseUrl+"traficIti/resultatsItineraire.asp";
    /**
     * Url to get Idf traffic maps BLOB and data
     **/
    public static String fondTraficIdfUrl=baseUrl+"getFondTraficIdf.asp";


    /**
     * Url of geolocation scripts
     **/
    public static String geoResUrl=baseUrl+"dojaGeoGetRes.asp";
    public static String geoTicketUrl=baseUrl+"dojaGeoOpenTicket.pl";

    // the six tiles of the map, from left to right
    public static Image firstImage=null;
    public static Image secondImage=null;
    public static Image thirdImage=null;
    public static Image fourthImage=null;
    public static Image fifthImage=null;
    public static Image sixthImage=null;

    /**
     * Period of the automatic update in seconds, 0 when it is off
     **/
    public static int updatePeriod;

    // does the automatic update refresh the traffic map
    public static boolean updateTraffic=false;

    // does the automatic update locate the phone again
    public static boolean updatePosition=false;

    /**
     * Compared with the error code passed to showError to pick the network message.
     */
    public static int networkErrorCode=0;
    // Error code given to showError for failures other than a request's
    public static int errorCode=0;
    // the application
    public static IApplication application;

    /**
     * Show a alert dialog box as an overlapping window, with error string
     **/
    public static final void showError(BaseCanvas previousScreen,String message,int error) {
        // wait until the current screen is active again
        TextBlock translatedError=null;
        String translatedMessage="Merci de r\u00e9essayer plus tard";
        // Polls every 100 ms and returns only once previousScreen is current, so the dialog opens
        // on the visible screen; interruptions are ignored and the wait goes on.
        while(com.nttdocomo.ui.Display.getCurrent()!=previousScreen) {
            try {
                Thread.sleep(100);
            } catch(InterruptedException ie) {
            }
        }
        // networkErrorCode is 0, so an error of 0 gets the network message and any other code gets
        // the internal-error text with message appended to it.
        if(error==networkErrorCode) {
            translatedError=createMessage("Le r\u00e9seau semble indisponible.",translatedMessage,"Erreur du r\u00e9seau");
        } else {
            translatedError=createMessage(translatedMessage,"Si le probl\u00e8me persiste, essayez de r\u00e9installer l'application." + message, "Erreur interne");
        }
        previousScreen.showListDialog(translatedError);
    }

    /**
     * Show about screen
     **/
    public static final void showAbout(BaseCanvas previousScreen) {
        TextBlock aboutText=new TextBlock();
        aboutText.addLines("A propos",BaseCanvas.headerStyle);
        aboutText.style=BaseCanvas.footerStyle;
        aboutText.addText("V-Trafic Navigation Version " + version + ".");
        aboutText.addText("(c) Copyright Exemple 2005, contact@service.example");
        aboutText.addText("L'utilisation de cette application fait partie int\u00e9grante du service V-Trafic.A ce titre, les conditions d'utilisation de cette application sont les m\u00eames que celles du site V-Trafic sur i-mode. Nous vous invitons \u00e0 les consulter.");
        previousScreen.showListDialog(aboutText);
    }

    /**
     * Show help screen
     **/
    public static final void showHelp(BaseCanvas previousScreen) {
        TextBlock helpText=new TextBlock();
        helpText.addLines("Aide",BaseCanvas.headerStyle);
        helpText.style=BaseCanvas.footerStyle;
        helpText.addText("Nouveau!");
        helpText.addText("Laissez vous localiser automatiquement Pr\u00e8s d'ici, menu \"Option/Pr\u00e8s d'ici\".");
        helpText.addText("- Optimisez votre trajet, s\u00e9lectionnez votre lieu de d\u00e9part et d'arriv\u00e9 en naviguant sur la carte.");
        helpText.addText("- Visualiser le trafic en temps r\u00e9el,  menu \"Option/Voir Trafic\"");
        helpText.addText("- Utilisez la mise \u00e0 jour automatique de votre trajet et de la carte de trafic, menu \"Option/Mise \u00e0 jour auto\"");
        helpText.addText("Zone de couverture trafic: \"Paris et Ile-de-France\".");
        helpText.addText("Le trajet \"Direct\" est le plus rapide en conditions de circulation fluide");
        helpText.addText("Rappel : le 31 mars 2003, un d\u00e9cret 2003-293 (article R.412-6-1) pr\u00e9cise que \"L'usage d'un t\u00e9l\u00e9phone tenu en main par le conducteur d'un v\u00e9hicule en circulation est interdit. Contrevenir aux dispositions du pr\u00e9sent article est puni de l'amende pr\u00e9vue pour de la deuxi\u00e8me classe. Cette contravention donne lieu \u00e0 la r\u00e9duction de 2 points du permis de conduire.\"");
        previousScreen.showListDialog(helpText);
    }

    /**
     * Exit the application
     **/
    public static final void exit() {
        application.terminate();
    }

    /**
     * Resume the application
     **/
    public final void resume() {
        // resume last screen
        if(BaseCanvas.activeScreen!=null) {
            // onLeave() is called on the stored screen before it is made current again; with no
            // active screen, resume ends the application.
            BaseCanvas.activeScreen.onLeave();
            Display.setCurrent(BaseCanvas.activeScreen);
        } else {
            exit();
        }
    }

    public static final TextBlock createMessage(String body,String info,String title) {
        TextBlock result=new TextBlock();
        // The title takes headerStyle directly; style is set afterwards, so the body and info
        // lines use footerStyle.
        result.addLines(title,BaseCanvas.headerStyle);
        result.style=BaseCanvas.footerStyle;
        result.addText(body);
        if(info!="") {
            result.addText(info);
        }
        return result;
    }

    public final void start() {

        PhoneSystem.setAttribute(0,1);

        // Must be set before anything can call exit(), which terminates through this field.
        application=this;

        // Runs before any screen is built, because the dialogs and messages use
        // BaseCanvas.headerStyle and footerStyle.
        BaseCanvas.initResources();

        // start HTTP worker thread
        new Thread(new HttpWorker()).start();

        SplashScreen splashScreen=new SplashScreen();
        splashScreen.activate();
        // The splash screen is made active and given 200 ms before its own thread starts running
        // it.
        splashScreen.waitMillis(200);


        // start the splash screen thread
        new Thread(splashScreen).start();
    }
}
