package torn.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Lista powiązań. Symbole wyszukiwane są od ostatnio dodanego
 * powiązania.
 * 
 */
public class Bindings {

	/** Lista wiązań. Ostatnie dodawane - na początku. */
	private List bindings = null;


	/**
	 * Nowe powiązanie.
	 *
	 * @param  binding powiązanie
	 */
	public void push(Binding binding) {
		// New bindings go to the front of the list, so the newest binding for a symbol hides older
		// ones with the same name until it is popped.
		assert(binding != null);
		if(bindings == null)
			bindings = new LinkedList();
		bindings.add(0, binding);
	}
	//-----------------------------------------------------------------------------------
	

	/**
	 * Usuń ostatnio dodane powiązanie.
	 */
	public void pop() {
		// Popping an empty stack fails the assertion; with assertions off, remove(0) throws
		// IndexOutOfBoundsException.
		assert(bindings != null && bindings.size() > 0) : "Nothing to pop";
		bindings.remove(0);
	}
	//-----------------------------------------------------------------------------------


	/**
	 * Znajdź najbliższe w kolejności powiązanie z danym symbolem.
	 *
	 * @param  symbol szukany napis
	 * @return wiązanie
	 * @throws BindingException gdy nie znaleziono szukanego powiązania
	 */
	protected Binding getBinding(String symbol) throws BindingException {
		//
		// Przejrzyj listę stałych w poszukiwaniu tej, która pasuje do
		// podanego napisu
		//
		if(bindings != null && bindings.size() > 0) {
			// The search goes from front to back, so it finds the most recently pushed binding,
			// for example push(x=1), push(x=2) gives 2.
			for(Iterator it = bindings.iterator();it.hasNext();) {
				Binding binding = (Binding)it.next();
				if(symbol.equals(binding.getSymbol()))
					return binding;
			}
		}
		
		//
		// Stałej nie znaleziono
		//
		throw new BindingException("Symbol '"+symbol+"' is unbound");
	}
	//-----------------------------------------------------------------------------------


	/** 
	 * Zwróć wartość symbolu.
	 * 
	 * @param  symbol szukany napis
	 * @return wartość powiązana z napisem
	 * @throws BindingException gdy nie znaleziono szukanego powiązania
	 */
	public Object getValue(String symbol) throws BindingException {
		assert(symbol != null);
		return getBinding(symbol).getValue();
	}
	//-----------------------------------------------------------------------------------


	/** 
	 * Ustaw symbol.
	 * 
	 * @param  symbol szukany napis
	 * @param  value wartość do ustawienia
	 * @throws BindingException gdy nie znaleziono szukanego powiązania
	 */
	public void setValue(String symbol, Object value) throws BindingException {
		assert(symbol != null);
		// This changes the innermost binding in place, not a new one, so after pop() the older
		// value shows again unchanged.
		getBinding(symbol).setValue(value);
	}
	//-----------------------------------------------------------------------------------


	/** 
	 * Liczba związanych symboli.
	 * 
	 * @return liczba symboli
	 */
	public int count() {
		// The count includes shadowed duplicates, so two pushes of the same symbol count as 2.
		return (bindings == null) ? 0 : bindings.size();
	}
	//-----------------------------------------------------------------------------------


}
