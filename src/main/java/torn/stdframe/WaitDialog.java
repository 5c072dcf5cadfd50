package torn.stdframe;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import torn.gui.ExtendedAction;
import torn.gui.GUIUtils;
import torn.util.ResourceManager;
import torn.util.TextUtils;

/**
 * Wyświetla informacje, że aplikacja jest chwilowo zajęta.
 * Dialog pojawia się na ekranie i informuje, że aplikacja
 * chwilowo czymś jest zajęta.
 *
 * <h4>Ikona</h4>
 * Dialog pokazuje ikonę oczekiwania oraz tekst komunikatu.
 * Ikonę można zmienić metodą {@link #setIcon(Icon)}.
 *
 */
public class WaitDialog extends JDialog {

	/** Obiekt zatrzymujący akcję wait-a. */
	private Runnable _stopAction;

	/** Pole z ikoną. */
	private JLabel _icon;

    /** Domyślna ikona jaka zawsze jest używana tylko przy starcie. */
    private static Icon _defaultIcon = null;



    /**
     * Nowy dialog ze standardową ikoną oczekiwania.
     *
	 * @param parent ramka nadrzędna
     * @param title tytuł okienka
     * @param modal czy jest modalny
     * @param message tekst do wyświetlenia
     * @param stopLabel etykieta przycisku stopu ({@code null} - bez przycisku)
	 */
	public WaitDialog(Frame parent, String title, boolean modal, String message, String stopLabel) {
        super(parent,title,modal);
        // Both constructors share initDialog, so the content is the same whatever the parent type.
        initDialog(message,stopLabel);
	}
	//-----------------------------------------------------------------------------------


    /**
     * Nowy dialog ze standardową ikoną oczekiwania.
     *
	 * @param parent ramka nadrzędna
     * @param title tytuł okienka
     * @param modal czy jest modalny
     * @param message tekst do wyświetlenia
     * @param stopLabel etykieta przycisku stopu ({@code null} - bez przycisku)
	 */
	public WaitDialog(Dialog parent, String title, boolean modal, String message, String stopLabel) {
        // Dialog parent version, used when the wait dialog sits above another dialog.
        super(parent,title,modal);
        initDialog(message,stopLabel);
	}
	//-----------------------------------------------------------------------------------


	/**
	 * Ustaw zadanie jakie ma wykonać się w momencie naciśnięcia przycisku "stop".
	 *
	 * @param  task obiekt zadania
	 */
	public void setStopAction(Runnable task) {
		// This can be set or changed after construction; stop() reads the current value at click
		// time.
		_stopAction = task;
	}
	//-----------------------------------------------------------------------------------


	/**
	 * Ikona symbolizująca czas.
     *
     * @param  icon nowa ikona oczekiwania
	 */
	public void setIcon(Icon icon) {
		// This changes only this instance; other dialogs keep the icon they were created with.
		_icon.setIcon(icon);
	}
	//-----------------------------------------------------------------------------------


	/**
	 * Ustaw domyślną ikonę jaka zawsze będzie używana jako ikona zegara.
     * Ustawiając tą ikonę zmienia się ta, która zawsze jest używana przy starcie.
     * Tą ikonę można przebić uruchamiając jawnie {@link #setIcon(Icon)}. Domyślna
     * ikona może być reprezentowana przez {@code null}.
	 * 
	 * @param icon ikona do wyświetlenia
	 */
	public static void setDefaultIcon(Icon icon) {
		// This is read only in initDialog, so it affects only dialogs created afterwards; null
		// falls back to the bundled wait.gif.
		_defaultIcon = icon;
	}
	//-----------------------------------------------------------------------------------

	
	/**
	 * Przygotuj zawartość dialogu.
	 *
	 * @param message tekst okienka
     * @param stopLabel napis w przycisku stopu ({@code null} - bez przycisku)
	 */
	private void initDialog(String message, String stopLabel) {
        // Nie zamykaj okienka ikoną zamykania
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Główny panel okienka
		JPanel content = new JPanel(new BorderLayout());

		// Ikona
		_icon = new JLabel((_defaultIcon == null) ? ResourceManager.getIcon("wait-dialog/wait.gif"): _defaultIcon);
		// The icon is set in initDialog, so with no stop button and DO_NOTHING_ON_CLOSE the caller
		// must hide the dialog itself.
		_icon.setBorder(new EmptyBorder(4,4,4,4));
		content.add(_icon,BorderLayout.WEST);

		// Podziel tekst na linie
		String[] messages = TextUtils.split(message,'\n');

		// Zbuduj panel z wiadomościami liniami
		JPanel info = GUIUtils.createVerticalPanel();
		info.setBorder(new EmptyBorder(8,8,8,8));
		// Each newline-separated part of the message becomes its own label, so "Loading\nPlease
		// wait" gives two stacked lines.
		for(int i = 0;i < messages.length;i++)
			info.add(new JLabel(messages[i]));
		content.add(GUIUtils.center(info),BorderLayout.CENTER);

		// Panel z przyciskiem stopu. Opcjonalny.
        if(stopLabel != null) {
		    ExtendedAction stopAction = new ExtendedAction(stopLabel) {
			    public void actionPerformed(ActionEvent e) {
					     // The button runs stop() only; it does not hide or dispose the dialog.
					     stop();
				    }
			    };

		    // Build pane for stop button
		    JPanel buttonPane = new JPanel(new FlowLayout());                                                                
		    buttonPane.add(GUIUtils.createButton(stopAction));
		    buttonPane.setBorder(new EmptyBorder(2,2,0,2));
            content.add(buttonPane,BorderLayout.SOUTH);
        }

		// Zbuduj finalny panel
		content.setBorder(new EmptyBorder(2,4,2,4));

		setContentPane(content);
	}
	//-----------------------------------------------------------------------------------


	/**
	 * Zatrzymaj proces oczekiwania. W zamian uruchom obiekt przechowujący
     * zadanie.
	 */
	protected void stop() {
		// With no stop action set, pressing stop does nothing.
		if(_stopAction != null)
			_stopAction.run();
	}
	//-----------------------------------------------------------------------------------
}
