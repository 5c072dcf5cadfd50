package torn.stdframe;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import torn.gui.GUIUtils;
import torn.gui.form.StandardForm;
import torn.util.ResourceManager;

/**
 * Okienko do wprowadzania loginu i hasła przez użytkownika.
 */
public class LoginDialog extends JFrame {

	/** Formularz do wprowadzenia hasła i loginu. */
	final private StandardForm _passwordForm = new StandardForm();

	/** Klawisz zatwierdzający formularz. */
	final private static KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	/** Domyślny przycisk OK. */
	private JButton _okButton;
	/** Przycisk cancel. */
	private JButton _cancelButton;

    /** Delegat wywoływany przez formularz dialogu logowania. */
    private Delegate _loginDelegate = null;



	/**
     * Nowy dialog z przyciskiem "Anuluj".
     *
     * @param  title tytuł dialogu
     * @param  icon ikona dialogu, może być null
     * @see    #LoginDialog(String title,Image icon,boolean withCancel)
     */
    public LoginDialog(String title,Image icon) {
      // Defaults to a dialog that shows the cancel button.
      this(title,icon,true);
    }
    //---------------------------------------------------------------------------------


    /**
     * Nowy dialog z możliwością wprowadzenia hasła przez użytkownika.
     * @param  title tytuł dialogu
     * @param  icon ikona dialogu, może być null
     * @param  withCancel czy pokazywać przycisk "Anuluj"
     */
    public LoginDialog(String title,Image icon,boolean withCancel) {
        super(title);
        // The components are built before pack(), so pack() can size the frame to them.
        setupFrame(withCancel);
        pack();

        // Ikona
        if(icon != null)
           setIconImage(icon);

		// Wycentruj na ekranie
		Dimension ekran = Toolkit.getDefaultToolkit().getScreenSize();
		// Centering uses the size computed by pack(); moving this above pack() would center a
		// zero-sized frame.
		setLocation( (ekran.width-getSize().width)/2,(ekran.height-getSize().height)/2);

        // Zamknięcie okienka traktuj jak anulowanie
        addWindowListener(new WindowAdapter () {
          // The close icon goes through cancel(), so the delegate sees closing the window the same
          // way as pressing cancel.
          public void windowClosing(WindowEvent e) {
             cancel();
          }
        });
    }
    //---------------------------------------------------------------------------------


	/**
	 * Zbuduj formularz wprowadzenia hasła wraz z przyciskami.
     *
     * @param withCancel wyświetlaj przycisk "cancel"
	 */
	private void setupFrame(boolean withCancel) {
		// Labels and tooltips come from this bundle, and every key used below must exist in it,
		// otherwise getString throws.
		ResourceBundle resources = ResourceBundle.getBundle("torn/text/dialogs");

		// Obrazek do okienka
		JLabel key = new JLabel(ResourceManager.getIcon("password/key.gif"));
		key.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

		//
		// Formularz
        //
		_passwordForm.addStringField("LOGIN",resources.getString("loginDialog.user"),StandardForm.DEFAULT);
        _passwordForm.setFieldToolTipText("LOGIN",resources.getString("loginDialog.userToolTip"));

        _passwordForm.addStringField("PASSWORD",resources.getString("loginDialog.password"),StandardForm.PASSWORD);
        _passwordForm.setFieldToolTipText("PASSWORD",resources.getString("loginDialog.passwordToolTip"));

		_passwordForm.getPane().setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		// The login field is the one focused by show() through focusDefaultField().
		_passwordForm.setDefaultField("LOGIN");

		//
		// Akcje
		//
		AbstractAction loginAction = new AbstractAction () {
			public void actionPerformed(ActionEvent e) {
				login();
			}
		};
		AbstractAction cancelAction = new AbstractAction () {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		};
        //
        // Panel z przyciskami
        //
        JPanel buttons;
        // Both branches assign _okButton, so later methods may use it without a null check;
        // _cancelButton is set only here.
        if(withCancel) {
            //
		    // Przyciski
		    //
            _okButton = GUIUtils.createButton(resources.getString("ok"));
            _okButton.setToolTipText(resources.getString("loginDialog.okToolTip"));
            _okButton.addActionListener(loginAction);

            _cancelButton = GUIUtils.createButton(resources.getString("cancel"));
            _cancelButton.setToolTipText(resources.getString("loginDialog.cancelToolTip"));
            _cancelButton.addActionListener(cancelAction);

		    buttons = GUIUtils.createButtonPanel(SwingConstants.CENTER,0,2);
		    buttons.add(_okButton);
		    buttons.add(_cancelButton);
		    buttons.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        }
        else {
            //
		    // Przycisk [OK]
		    //
            _okButton = GUIUtils.createButton(resources.getString("loginDialog.login"));
            _okButton.setToolTipText(resources.getString("loginDialog.okToolTip"));
            _okButton.addActionListener(loginAction);

		    buttons = GUIUtils.createButtonPanel(SwingConstants.CENTER,0,2);
		    buttons.add(_okButton);
		    buttons.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        }

		//
		// Zbuduj panel zawierający formularz i przyciski
		//
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		content.add(key,BorderLayout.WEST);
		content.add(_passwordForm.getPane(),BorderLayout.CENTER);
		content.add(buttons,BorderLayout.SOUTH);
        
		// Ustaw panel
		setContentPane(content);
    
		// Klawisz ENTER
		GUIUtils.addKeyBinding(content,loginAction,ENTER,JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Zamknięcie okienka ikoną obsługuje #cancel()
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        getRootPane().setDefaultButton(_okButton);
    }
	//---------------------------------------------------------------------------------


	/**
	 * Podejmij akcję wejścia (logowania). Oddelegowuje zadanie do delegata -
     * jeśli jest ustawiony. W przeciwnym przypadku nie robi nic.
	 */
	private void login() {
        // Nie ma delegata - nie rób nic
        if(_loginDelegate == null)
          return;

        // The casts assume the form stores these fields as String.
        String login = (String)_passwordForm.getField("LOGIN");
        String psw = (String)_passwordForm.getField("PASSWORD");

        // The dialog closes only when the delegate accepts the credentials. Both fields are
        // cleared in either case, so a rejected attempt starts again with empty fields.
        if(_loginDelegate.login(this,login,psw)) {
           clear();
           dispose();
        }
        else
           clear();
            
	}
	//---------------------------------------------------------------------------------


    /**
     * Wykonaj logon.
     * 
     * @param  loginDelegate biorca akcji
     * @param  title tytuł dialogu
     * @param  icon ikona okienka
     */
    public static void executeLogin(Delegate loginDelegate,String title,Image icon) {
        // Defaults to showing the cancel button.
        executeLogin(loginDelegate,title,icon,true);
    }
    //---------------------------------------------------------------------------------


    /**
     * Utwórz i ustaw pokazywanie okienka. Okienko pokazywane jest w metodzie statycznej
     * tak jak to robi się w dialogach. Podprogram tworzy dialog logowania i ustawia metodę
     * odbierającą akcje klienta.
     *
     * @param loginDelegate listener odbierający dane od dialogu
     * @param title tytuł dialogu
     * @param icon ikona okienka, może być null
     * @param withCancel czy pokazywać przycisk "cancel"
     */
    public static void executeLogin(Delegate loginDelegate,String title,Image icon,boolean withCancel) {
        LoginDialog loginDialog = new LoginDialog(title,icon,withCancel);

        // The delegate is set before show(), so even the first action reaches it.
        loginDialog.setDelegate(loginDelegate);
        loginDialog.show();
    }        
    //---------------------------------------------------------------------------------


    /**
     * Ustaw obsługę wejścia/wyjścia z formularza. W zamian za podanie obiektu obsługującego
     * formularz będzie sam się zamykał jeśli użytkownik prawidłowo wprowadził hasło.
     *
     * @param loginDelegate delegat odbierający wprowadzone parametry
     */
    public void setDelegate(Delegate loginDelegate) {
        _loginDelegate = loginDelegate;
    }
    //---------------------------------------------------------------------------------


    /**
     * Anuluj logowanie. Jeśli ustawiono delegata, wywołuje
     * {@link Delegate#cancel(LoginDialog)}; w przeciwnym razie czyści i zamyka dialog.
     */
    public void cancel() {
        // When a delegate is set it alone decides whether to close the dialog; this method then
        // does not clear or dispose anything.
        if(_loginDelegate != null)
           _loginDelegate.cancel(this);
        else { 
           clear();
           dispose();
        }    
    }
    //---------------------------------------------------------------------------------


	/**
	 * Wyczyść wprowadzoną zawartość formularza i ustaw fokus na polu loginu.
	 */
	public void clear() {
        // Both fields are reset to empty strings rather than null, so getLogin() and getPassword()
        // then return "".
        _passwordForm.setField("LOGIN","");
        _passwordForm.setField("PASSWORD","");
        _passwordForm.focusField("LOGIN");
	}
	//---------------------------------------------------------------------------------


    /**
     * Ustaw domyślny przycisk i fokus, po czym wyświetl okienko.
     */
    public void show() {
        // The default button is set again on every show, since the root pane's default may have
        // changed in the meantime.
        getRootPane().setDefaultButton(_okButton);
        _passwordForm.focusDefaultField();
        super.show();
    }
    //---------------------------------------------------------------------------------


    public void setLogin(String login) {
        _passwordForm.setField("LOGIN",login);
    }
    //---------------------------------------------------------------------------------


    public String getLogin() {
        return (String)_passwordForm.getField("LOGIN");
    }
    //---------------------------------------------------------------------------------


    public String getPassword() {
        return (String)_passwordForm.getField("PASSWORD");
    }
    //---------------------------------------------------------------------------------


    public void setPassword(String password) {
        _passwordForm.setField("PASSWORD",password);
    }
    //---------------------------------------------------------------------------------


    /**
     * Włącz lub wyłącz przycisk [OK].
     * 
     * @param  enabled czy ma być włączony czy wyłączony
     */
    public void setOkButtonEnabled(boolean enabled) {
        // This is always safe to call, because both constructors create the OK button.
        _okButton.setEnabled(enabled);
    }
    //---------------------------------------------------------------------------------


    /**
     * Włącz lub wyłącz przyciski [Cancel]. Metoda nie ma znaczenia
     * jeśli okienko zbudowane zostało za pomocą konstruktorów bez cancel-a.
     * 
     * @param  enabled flaga włączenia
     */
    public void setCancelButtonEnabled(boolean enabled) {
        // _cancelButton is null when the dialog was built without cancel, so the call does nothing
        // then.
        if(_cancelButton != null)
           _cancelButton.setEnabled(enabled);
    }
    //---------------------------------------------------------------------------------


    /**
     * Delegat odbierający dane wprowadzone w dialogu logowania.
     *
     * Interfejs pozwala na oddzielenie dialogu od obsługi zawartości formularza.
     */
    public static interface Delegate {

        /**
         * Wywoływane przez formularz w wypadku gdy klient wprowadził nowe dane
         * i wcisnął [OK].
         *
         * @param  dialog dialog z którego pochodzą parametry
         * @param  login wprowadzony login
         * @param  password hasło wprowadzone przez użytkownika
         * @return czy dostęp ma być zatwierdzony przez dialog i samo się zamknąć
         */
        public boolean login(LoginDialog dialog,String login,String password);

        /**
         * Wywoływane gdy użytkownik anuluje logowanie (przycisk "cancel"
         * lub zamknięcie okienka).
         *
         * @param dialog dialog wywołujący metodę
         */
        public void cancel(LoginDialog dialog);
    }
    //---------------------------------------------------------------------------------
}
