package torn.report;

/**
 * Błąd ładowania generatora raportu.
 */
public class ReportLoadingException extends Exception {

	/**
	 * @param  message opis błędu
	 * @param  cause przyczyna błędu albo null
	 */
	public ReportLoadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
