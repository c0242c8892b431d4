/*
 * Decides whether a company matches a free-text query in one of four modes: name, bracketed
 * address, phone, or descriptive text. match splits the query on spaces and succeeds as soon as
 * any fragment matches. Address and phone modes split the address field on "+++" and test the
 * parsed part of each entry. Every comparison lower-cases both sides and tests for a substring.
 */
import java.util.Vector;

public class SearchEngine {
	
	/**
	 * Splits on single spaces, so double spaces yield empty fragments; match skips those.
	 */
	private Vector splitSearchString(String searchString) {
        Vector stringVector = new Vector();
		
		String delimeter = " ";
        System.out.println("split start...................");
        try {
            int index = searchString.indexOf(delimeter);
            while (index >= 0) {
                stringVector.addElement(searchString.substring(0, index));
                searchString = searchString.substring(index + delimeter.length());
                index = searchString.indexOf(delimeter);
            }
            stringVector.addElement(searchString);
        } catch (Exception e) {
            System.out.println("SearchEngine.splitSearchString exception:"); e.printStackTrace();
        }
		return stringVector;
	}
	
	/**
	 * An empty or all-space query returns false. Example: "bank 24" matches a name containing "24"
	 * even when "bank" is absent.
	 */
	public boolean match(Company comp, String matchString, int searchMode) {
		boolean strMatch = false;
		Vector searchCollection = splitSearchString(matchString);
		for ( int i = 0; i < searchCollection.size(); i++ ) {
			if ( ((String) searchCollection.elementAt(i)).trim().length() == 0 ) continue;
			strMatch = matchString(comp, ((String) searchCollection.elementAt(i)).trim(), searchMode);
			if ( strMatch) {
				return true;
			}
		}
		return strMatch;
	}
	
	public boolean matchString(Company comp, String searchFragment, int searchMode) {
		boolean strMatch = false;
		String matchString = searchFragment.toLowerCase();
		
		// Modes are tested in turn; a mode outside 0 to 3 falls through and returns false.
		if ( searchMode == 0 ) {
			String compName = comp.name;
			if ( compName.toLowerCase().trim().indexOf(matchString) >= 0 ) {
				return true;
			}
		}

		if ( searchMode == 1 ) {
			return test_address(comp.address.toLowerCase().trim(),matchString);
		}

		// The query was already split on spaces, so a phone typed as "12 34" is tried as "12" and
		// "34" separately, against phone text with its spaces removed.
		if ( searchMode == 2 ) {
			String addr_phone = comp.address.toLowerCase().trim();
			return test_phone(addr_phone,matchString);
		}

		if ( searchMode == 3 ) {
			String compDescr = comp.descr;
			if ( compDescr.toLowerCase().trim().indexOf(matchString) >= 0 ) {
				return true;
			}
			compDescr = comp.keywords;
			if ( compDescr.toLowerCase().trim().indexOf(matchString) >= 0 ) {
				return true;
			}
			compDescr = comp.addon;
			if ( compDescr.toLowerCase().trim().indexOf(matchString) >= 0 ) {
				return true;
			}
		}
		return strMatch;
	}
	
	private boolean test_address(String addrString, String matchString)
	{
		Vector addrVect = _splitAddressString(addrString);
		boolean ad_flag = false;
		for ( int i = 0; i < addrVect.size(); i++ ) {
			String addrEntry = (String) addrVect.elementAt(i);
			String current_address = _parseRawAddress(addrEntry).toLowerCase().trim();
			if ( current_address.indexOf(matchString) >= 0 ) {
				ad_flag = true;
				break;
			}
		}
		addrVect = null;
		return ad_flag;	
	}

	private boolean test_phone(String addrString, String matchString)
	{
		Vector addrVect = _splitAddressString(addrString);
		boolean ad_flag = false;
		for ( int i = 0; i < addrVect.size(); i++ ) {
			String addrEntry = (String) addrVect.elementAt(i);
			String current_phone = _parseRawPhone(addrEntry).toLowerCase().trim();
			if ( current_phone.indexOf(matchString) >= 0 ) {
				ad_flag = true;
				break;
			}
		}
		addrVect = null;
		return ad_flag;	
	}
	
	/**
	 * Same splitting as splitSearchString with a three-character delimiter: "a+++b" gives "a" and
	 * "b", and text without the delimiter gives one entry.
	 */
	private Vector _splitAddressString(String addrString) {
        Vector stringVector = new Vector();
		
		String delimeter = "+++";
		System.out.println("_split start...................");
        try {
            int index = addrString.indexOf(delimeter);
            while (index >= 0) {
                stringVector.addElement(addrString.substring(0, index));
                addrString = addrString.substring(index + delimeter.length());
                index = addrString.indexOf(delimeter);
            }
            stringVector.addElement(addrString);
        } catch (Exception e) {
        	System.out.println("SearchEngine._splitAddressString exception:"); e.printStackTrace();
        }
		return stringVector;
	}

	/**
	 * The substring runs from '[' up to, but not including, ']'. The '[' becomes '\0', which trim
	 * removes along with spaces, so "[x y] 12" yields "x y". An entry without both brackets gives
	 * "", which can match only an empty fragment, and match never passes one.
	 */
	private String _parseRawAddress(String addrString)
	{
		String rawAddress = addrString.trim();
		if ((rawAddress.indexOf("[") >=0 ) && (rawAddress.indexOf("]") >=0 )) {
			rawAddress = rawAddress.substring(rawAddress.indexOf("["),rawAddress.indexOf("]")).replace('[','\0').replace(']','\0').trim();
		} else {
			rawAddress = "";
		}
		return rawAddress;
	}

	private String _parseRawPhone(String addrString)
	{
		String rawAddress = addrString.trim();
		if ((rawAddress.indexOf("[") >=0 ) && (rawAddress.indexOf("]") >=0 )) {
			rawAddress.substring(rawAddress.indexOf("["),rawAddress.indexOf("]")).replace('[','\0').replace(']','\0').trim();
			// The phone is the text after the first ']', so "[x] 12 34" gives "1234". If ']' ends
			// the entry or a bracket is missing, the whole entry with its spaces removed is used
			// instead.
			int phone_end = rawAddress.indexOf("]");
			if ( phone_end < rawAddress.length() - 1 ) {
				return removeSpaces(rawAddress.substring(phone_end + 1)).trim();
			}
		}
		return removeSpaces(rawAddress).trim();
	}

	/**
	 * Drops every space, so "050 123 45 67" gives "0501234567".
	 */
	static String removeSpaces(String s) {
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < s.length(); i++ ) {
			if ( s.charAt(i) != ' ' ) sb.append(s.charAt(i));
		}
		return sb.toString();
	}


}
