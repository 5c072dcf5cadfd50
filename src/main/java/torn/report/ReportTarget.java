package torn.report;

import java.io.IOException;

/**
 * Odbiorca raportów, do którego {@link ReportManager} przekazuje raport.
 */
public interface ReportTarget {

	/**
	 * Wyślij raport do odbiorcy.
	 *
	 * @param  report wygenerowany raport
	 * @throws IOException błąd wysyłania raportu
	 */
	public void print(Report report) throws IOException;
}
