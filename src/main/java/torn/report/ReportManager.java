package torn.report;

import java.applet.Applet;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Obsługa generowania raportów. Przekazuje raport do ustawionego
 * odbiorcy.
 */
public class ReportManager {

	/** Przechowuje obiekt odpowiedzialny za wysyłanie raportu do odbiorcy. */
	private static ReportTarget _reportTarget = null;
					
	
	/**
	 * Metoda wywoływana z różnych miejsc programu potrzebujących zestawić
     * raport. Wywołanie #setTarget(ReportTarget) musi poprzedzać wywołanie tej metody.
	 *
	 * @param  report wygenerowany raport
	 * @throws IOException błąd wysyłania raportu do odbiorcy
	 */
	public static void print(Report report) throws IOException {
		// With assertions off this check does not run, and a missing target shows up as a
		// NullPointerException on the next line.
		assert(_reportTarget != null) : "Use setTarget() first";
		_reportTarget.print(report);		
	}

	
	/**
	 * Ustaw strategię obsługi raportów.
	 * 
	 * @param printer strategia obsługi
	 */
	public static void setTarget(ReportTarget printer) {
		_reportTarget = printer;
	}

	
	/**
	 * Domyślna metoda wysyłania raportów ustawiona dla appletów.
	 *
	 * @param  applet kontekst w którym działa applet
	 */
	public static void setTarget(final Applet applet) {
		// The target is static, so the last setTarget call wins for every caller in the process.
		_reportTarget = new ReportTarget() {
				public void print(Report report) throws IOException {
					//
					// Utwórz plik, wpisz do niego raport i pokaż przeglądarce
					//
					File file = File.createTempFile("_HDrep", ".html");
					file.deleteOnExit(); // usuń plik z dyska przy wyjściu z programu
					// The file is written in the report's own encoding, which should match what
					// the HTML content declares.
					FileOutputStream stream = new FileOutputStream(file);
					try {
						Writer out = new OutputStreamWriter(stream, report.getEncoding());
						BufferedWriter reportOutput = new BufferedWriter(out, 4048);

						// The buffered writer is closed first so its buffer reaches the file before
						// the stream below is closed.
						reportOutput.write(report.getContent());
						reportOutput.close();
						out.close();
					} finally {
						stream.close();
					}

					// The document is opened only after the file is fully written and closed, so
					// the browser never reads a partial report.
					applet.getAppletContext().showDocument(file.toURL(), "_blank");
				}
			};
	}
}
