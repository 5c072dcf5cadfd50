package torn.report;

import torn.dynamic.Dynamic;
import torn.dynamic.DynamicInvocationException;
import torn.dynamic.Factory;

/**
 * Ładuj raportową klasę generującą uruchamianą na żądanie.
 * Klasa nie ładuje generatora raportów przy jej tworzeniu. Zamiast
 * tego helper ładuje obiekt tylko przy pierwszym użyciu klasy.
 * Obiekt nie jest tworzony jeśli nie zachodzi potrzeba.
 * 
 */
public class GenericLoader implements ReportLoader {

	/** Fabryka dla obiektu implementującego raport. */
	private Factory _factory;
	
	/** Zapamiętany obiekt utworzony przez #get(). */
	private ReportGenerator _generator;
					

	/**
	 * Nowy obiekt ładujący.
	 * 
	 * @param  className nazwa klasy implementującej generator
	 */
	public GenericLoader(String className) {
		// Only the factory is made here; no generator object exists until the first call to get().
		_factory = Dynamic.factory(className, ReportGenerator.class);
	}	


	/**
	 * Ładuj raportową generatora - kod bez pamiętania i optymalizacji.
	 * 
	 * @return załadowany generator
	 * @throws ReportLoadingException błąd ładowania klasy
	 */
	private ReportGenerator load() throws ReportLoadingException {
		try {
			return (ReportGenerator)_factory.createObject();
		}
		catch (DynamicInvocationException e) {
			// Any failure of the dynamic creation is rethrown as ReportLoadingException, keeping
			// the nested cause.
			throw new ReportLoadingException(e.getMessage(), e.getNestedException());
		}
	}


    /**
     * @see ReportLoader#get
     */
	public ReportGenerator get() throws ReportLoadingException {
		// A failed load leaves _generator null and the factory in place, so the next call tries
		// again.
		if (_generator == null) {
			_generator = load();
			// The factory is dropped only after a successful load; from then on _generator is
			// never null and this branch is skipped.
			_factory = null; // fabryka już niepotrzebna
		}
		return _generator;
	}	
}
