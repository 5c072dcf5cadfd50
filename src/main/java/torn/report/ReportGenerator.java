package torn.report;

/**
 * Generator raportu.
 */
public interface ReportGenerator {

	/**
	 * Zestaw raport.
	 *
	 * @param  context dane, z których powstaje raport
	 * @return wygenerowany raport
	 */
	public Report generate(Object context);
}
