package torn.report;

/**
 * Wygenerowany raport: treść i kodowanie, w którym ma być zapisana.
 */
public class Report {

	/** Treść raportu. */
	private String _content;

	/** Nazwa kodowania znaków raportu. */
	private String _encoding;


	/**
	 * Nowy raport.
	 *
	 * @param  content treść raportu
	 * @param  encoding nazwa kodowania znaków, np. "UTF-8"
	 */
	public Report(String content, String encoding) {
		_content = content;
		_encoding = encoding;
	}


	public String getContent() {
		return _content;
	}


	public String getEncoding() {
		return _encoding;
	}
}
