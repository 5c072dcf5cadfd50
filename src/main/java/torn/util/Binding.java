package torn.util;

/**
 * Powiązanie wartości ze stałą. Obiekty tej klasy 
 * używane są przez obiekty klasy {@code Bindings} i ewentualnie mogą
 * być bezpośrednio używane w kodzie.
 *
 */
final public class Binding {

	/** Nazwa powiązania. */
	final private String symbol;
	
	/** Wartość jaką przechowuje. */
	private Object value;



	/**
	 * Nowe powiązanie.
	 *
	 * @param  symbol nazwa symbolu
	 * @param  value wartość stała
	 */
	public Binding(String symbol, Object value) {
		// The symbol is final and checked for non-null only when assertions are on; the value may
		// be null and can change later.
		assert(symbol != null);
		this.symbol = symbol;
		this.value = value;
	}
	//-----------------------------------------------------------------------------------
	
	
	/** 
	 * Wartość symboliczna.
	 * 
	 * @return symbol tego powiązania
	 */
	public String getSymbol() {
		return symbol;
	}
	//-----------------------------------------------------------------------------------


	/** 
	 * Wartość powiązana.
	 * 
	 * @return wartość powiązana
	 */
	public Object getValue() {
		return value;
	}
	//-----------------------------------------------------------------------------------


	/** 
	 * Ustaw nową wartość powiązaną.
	 * 
	 * @param value nowa wartość
	 */
	public void setValue(Object value) {
		this.value = value;
    }
    //-----------------------------------------------------------------------------------


	/**
	 * Przedstaw powiązanie zestawiając symbol z wartością.
     *
	 * @return napis przedstawiający to powiązanie
	 */
	public String toString() {
		// A null value prints as "null", for example "x=null".
		return new StringBuffer().append(symbol).append('=').append(value).toString();
	}
	//-----------------------------------------------------------------------------------


}
