/*
 * Sorts Vectors in place by String.compareTo order, which is case-sensitive by character code, and
 * returns the same Vector.
 */
import java.util.Vector;

public class SortSchema {
	
	public void swap(Vector toswap, int x, int y)
	{
		Object buf = toswap.elementAt(x);
		toswap.setElementAt(toswap.elementAt(y),x);
		toswap.setElementAt(buf,y);
	}
	
	public Vector sortCompaines(Vector toSortCol)
	{
		// Each pass bubbles the smallest remaining item from the end down to slot i. Only strictly
		// greater neighbours swap, so equal names keep their order.
		for ( int i = 0; i < toSortCol.size() - 1; i++ ) {
			for( int ss_pos = toSortCol.size() - 1; ss_pos > i; ss_pos-- ) {
				Company comp1 = (Company) toSortCol.elementAt(ss_pos-1);
				Company comp2 = (Company) toSortCol.elementAt(ss_pos);
				if ( comp1.name.compareTo(comp2.name) > 0 ) {
					swap(toSortCol, ss_pos - 1, ss_pos);
				}
			}
		}
		return toSortCol;
	}
	
	public Vector sortABCList(Vector toSortCol)
	{
		for ( int i = 0; i < toSortCol.size() - 1; i++ ) {
			for( int ss_pos = toSortCol.size() - 1; ss_pos > i; ss_pos-- ) {
				String str1 = (String) toSortCol.elementAt(ss_pos-1);
				String str2 = (String) toSortCol.elementAt(ss_pos);
				if ( str1.compareTo(str2) > 0 ) {
					swap(toSortCol, ss_pos - 1, ss_pos);
				}
			}
		}
		return toSortCol;
	}
	
}
