/*
 * Autocomplete entry that behaves exactly like SearchVo, since both its constructor and its equals
 * defer to the parent.
 */
package com.CalsaRen.bean;

public class SearchAutocompleteVo extends SearchVo {
	
	private static final long serialVersionUID = 6182701771576044550L;

	public SearchAutocompleteVo() {
		super();
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
}
