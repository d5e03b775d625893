package utils.swing.simplelist.wrapper.filter;

import utils.swing.simplelist.EventList;
import utils.swing.simplelist.SimpleList;
import utils.swing.simplelist.listener.ListEvent;
import utils.swing.simplelist.listener.ListListener;

/**
 * An EventList which wrappers another EventList, applying a desired filter to
 * it, so that only matching elements appear in this List.
 */
public class FilterWrapper extends SimpleList implements ListListener {
	
	/** The EventList we are filtering */
	protected EventList list;
	
	/**
	 * Null means no filtering: every element of the source list is included.
	 */
	protected String filterText = null;
	private boolean caseSensitive = true;

	private boolean useSpaceAsAnd;
	/**
	 * Whitespace-split pieces of filterText, kept in step with it by setFilterText.
	 */
	private String[] filterTextSplit;
	
	public FilterWrapper(EventList list) {
		this.list = list;
		list.addListListener(this);
	}
	
	/**
	 * Specify whether to treat a space character in the filter text as an And.
	 * If false then spaces are treated as literal spaces in the text to search
	 * for. If true then spaces are used to separate multiple pieces of text that must all match.
	 */
	public void useSpaceAsAnd(boolean useSpaceAsAnd) {
		this.useSpaceAsAnd = useSpaceAsAnd;
	}
	
	/**
	 * Specify whether the filter is case sensitive.
	 */
	public void setCaseSensitive(boolean cs) {
		caseSensitive = cs;
	}
	
	/**
	 * Specify the text to filter by
	 */
	public void setFilterText(String text) {
		filterText = text;
		// Runs of whitespace count as one separator, e.g. "a  b" gives ["a", "b"]. A leading space
		// yields an empty first piece, which every element contains.
		filterTextSplit = text == null ? null : text.split("\\s+");
		// Changing the text rebuilds this list at once; the case and space settings only apply
		// from the next rebuild.
		doFilter();
	}
	
	/**
	 * Run the filter again, and update this List.
	 */
	private void doFilter() {
		// Clearing and refilling in one batch lets listeners see a single change.
		startBatch();
		clear();
		try {
			// The source order is kept; only non-matching elements are dropped.
			for (int i=0; i<list.size(); i++) {
				Object object = list.get(i);
				if(isIncluded(object)) add(object);
			}
		} finally {
			endBatch();
		}
    }
	
	private boolean isIncluded(Object object) {
		if(filterText == null) return true;
		// Without the And mode the whole text, spaces included, must appear as one substring.
		if(!useSpaceAsAnd) {
			if(caseSensitive) {
				return object.toString().contains(filterText);
			} else {
				return object.toString().toLowerCase().contains(filterText.toLowerCase());
			}
		}
		// And mode: every piece must be a substring, in any order.
		for(int i=0; i<filterTextSplit.length; i++) {
			String filter = filterTextSplit[i];
			if(caseSensitive) {
				if(!object.toString().contains(filter)) return false;
			} else {
				if(!object.toString().toLowerCase().contains(filter.toLowerCase())) return false;
			}
		}
		return true;
	}

	/**
	 * Called whenever the EventList we are listening to has
	 * changed. Insertions at the end or start are filtered in place,
	 * anything else re-runs the whole filter.
	 */
	public void listAltered(ListEvent event) {
		switch(event.getBlockType()) {
		case 0: // insert
			// An insert whose block ends at the source's last element counts as an append.
			if(event.getBlockEnd() == list.size() - 1) {
				startBatch();
				try {
					// special case for when items are just appended
					for(int i=event.getBlockStart(); i<=event.getBlockEnd(); i++) {
						Object o = list.get(i);
						if(isIncluded(list.get(i))) {
							add(o);
						}
					}
				} finally {
					endBatch();
				}
				return;
			} else if(event.getBlockStart() == 0) {
				startBatch();
				try {
					// special case for when items are just inserted at the start
					for(int i=event.getBlockEnd(); i>=event.getBlockStart(); i--) {
						Object o = list.get(i);
						if(isIncluded(list.get(i))) {
							add(0, o);
						}
					}
				} finally {
					endBatch();
				}
				return;
			}
		}
        // Any other change, including every non-insert event, rebuilds the whole filtered list.
        doFilter();
	}

}
