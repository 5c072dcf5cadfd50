package torn.report;

/**
 * Dostarcza generator raportu.
 */
public interface ReportLoader {

	/**
	 * Zwróć generator raportu.
	 *
	 * @return generator
	 * @throws ReportLoadingException błąd ładowania generatora
	 */
	public ReportGenerator get() throws ReportLoadingException;
}
