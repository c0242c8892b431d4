/*
 * Loads categories, subcategories and companies from the UTF-8 resource /ds.raw into fixed-size
 * arrays, then answers browse, alphabet-index and search queries over them. The constructor splits
 * the resource into lines, splits each line on '$' and acts on the first field. It then builds a
 * QuickAccessDataSource and the letter index dsABCList. The scanning methods walk each array to
 * its full count, and result lists are ordered by name through SortSchema; searches also cover the
 * quick-access entries.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class DataSource {
	
	/**
	 * Instance fields are initialized in declaration order, so these counts must come before the
	 * arrays they size. Scans run to the full count, so the resource must supply exactly this many
	 * sct: and cmp: records.
	 */
	public int CATEGORIES_COUNT = 6;
	public int SUBCATEGORIES_COUNT = 22;
	public int COMPANIES_COUNT = 55;
	
	private String[] categories = new String[CATEGORIES_COUNT];
	public SubCatalog[] subcatalogs = new SubCatalog[SUBCATEGORIES_COUNT];
	public Company[] companies = new Company[COMPANIES_COUNT];
	public QuickAccessDataSource qds;
	/**
	 * Sorted upper-case first letters of company names; a leading "[0-9]" entry stands for all
	 * names that start with a digit.
	 */
	public Vector dsABCList = new Vector();
	boolean isNumericNamesPresent = false;
	
	public DataSource() {
		Vector dsLines = new Vector();
		try {
		// A line is stored only when '\n' ends it, so trailing text with no final newline is not
		// kept. Any read failure, including a missing resource, keeps the lines read so far.
		InputStream varDataSourceFS = this.getClass().getResourceAsStream("/ds.raw");
		InputStreamReader cin = new InputStreamReader(varDataSourceFS, "UTF-8");
		int ch = 0; 
		StringBuffer sb = new StringBuffer();
		while ( (ch = cin.read()) != -1 ) {
			if ((char) ch == '\n') {
				dsLines.addElement(sb.toString());
				sb = new StringBuffer();
			} else {
				sb.append((char) ch);
			}
		}
		cin.close();
		} catch ( Exception e ) {
			// keep whatever lines were read before the failure
		}
		Vector rawData;
		int subcatPos = 0;
		int companyPos = 0;
		for(int i = 0; i < dsLines.size(); i++) {
			String line = (String) dsLines.elementAt(i);
			// Lines of five characters or fewer, blank ones included, are skipped.
			if ( line.length() > 5 ) {
				rawData = splitRawString(line);
				String tag = new String();
				if ( rawData.size() > 0 ) {
					tag = (String) rawData.elementAt(0);
					if ( tag.equals("cat:") ) {
						// A cat: line stores its name at the index given in field 1, so category
						// order comes from the data, not from line order.
						int catIndex = Integer.parseInt((String) rawData.elementAt(1));
						String catName = (String) rawData.elementAt(2);
						categories[catIndex] = catName;
					}
					if ( tag.equals("sct:") ) {
						// Needs four fields; the code in field 3 is the value that company records
						// refer to.
						subcatalogs[subcatPos] = new SubCatalog(); 
						subcatalogs[subcatPos].category = Integer.parseInt((String) rawData.elementAt(1));
						subcatalogs[subcatPos].name = (String) rawData.elementAt(2);
						subcatalogs[subcatPos].code = (String) rawData.elementAt(3);
						subcatPos++;
					}
					if ( tag.equals("cmp:") ) {
						// Needs nine fields; fewer makes elementAt throw out of the constructor.
						// Field 1 must equal a subcategory code for the company to be listed under
						// it.
						companies[companyPos] = new Company();
						companies[companyPos].subcategory = (String) rawData.elementAt(1);
						companies[companyPos].name = (String) rawData.elementAt(2);
						companies[companyPos].code = (String) rawData.elementAt(3);
						companies[companyPos].descr = (String) rawData.elementAt(4);
						companies[companyPos].address = (String) rawData.elementAt(5);
						companies[companyPos].sched = (String) rawData.elementAt(6);
						companies[companyPos].keywords = (String) rawData.elementAt(7);
						companies[companyPos].addon = (String) rawData.elementAt(8);
						companyPos++;
					}
				}
				rawData = null;
			}
		}
		rawData = null;

		// The letter index is built last because it reads every loaded company name.
		qds = new QuickAccessDataSource(); 
		this.buildABCList();
		System.gc();
	}
	
	/**
	 * Keeps empty fields: "cat:$2$$x" gives "cat:", "2", "", "x". Each field then has CR and LF
	 * turned into spaces and is trimmed, which removes a '\r' left by CRLF line ends.
	 */
	private Vector splitRawString(String rawString) {
        Vector stringVector = new Vector();

		String delimeter = "$";
		System.out.println("splitRawString start...................");
        try {
            int index = rawString.indexOf(delimeter);
            while (index >= 0) {
                stringVector.addElement(rawString.substring(0, index));
                rawString = rawString.substring(index + delimeter.length());
                index = rawString.indexOf(delimeter);
            }
            stringVector.addElement(rawString);
        } catch (Exception e) {
        	System.out.println("splitRawString exception:\n");
            e.printStackTrace();
        }
        for(int i = 0; i < stringVector.size(); i++) {
        	String st = (String) stringVector.elementAt(i);
        	st = st.replace('\n',' ');
        	st = st.replace('\r',' ');
        	stringVector.setElementAt(st.trim(),i);
        }
		return stringVector;
	}
	
	public int getCategoriesCount()
	{
		return this.CATEGORIES_COUNT;
	}
	
	public String getCategory(int cat)
	{
		// A category whose subcategories hold 12 companies in total gives its name followed by
		// "(12)".
		return new String(categories[cat] + "(" + getSubcategoryCompaniesCount(cat) + ")");
	}
	
	public int getSubcategoryCompaniesCount(int cat)
	{
		int subcatcompscount = 0;
		for ( int i = 0; i < SUBCATEGORIES_COUNT; i++ ) {
			if ( subcatalogs[i].category == cat ) {
				subcatcompscount = subcatcompscount + getCompaniesCount(subcatalogs[i].code);
			}
		}
		return subcatcompscount;
	}
	
	public int getCompaniesCount(String subcatcode)
	{
		int compcount = 0;
		for ( int i = 0; i < COMPANIES_COUNT; i++ ) {
			if ( companies[i].subcategory.equals(subcatcode) ) {
				compcount++;
			}
		}
		return compcount;
	}
	
	public Vector getSubcategories(int cat)
	{
		Vector subcats = new Vector();
		for ( int i = 0; i < SUBCATEGORIES_COUNT; i++ ) {
			if ( subcatalogs[i].category == cat ) {
				subcats.addElement(subcatalogs[i]);
			}
		}
		return subcats;
	}
	
	public Vector getCompanies(String subcat)
	{
		Vector comps = new Vector();
		System.out.println("start getCompanies ...\n");
		System.out.println("Subcategory: '" + subcat + "'\n");
		for ( int i = 0; i < COMPANIES_COUNT; i++ ) {
			System.out.println("Company subcat: '" + companies[i].subcategory + "'\n");
			if ( companies[i].subcategory.equals(subcat) ) {
				System.out.println("Company subcategory selected: '" + companies[i].subcategory + "'");
				comps.addElement(companies[i]);
			}
		}
		return (new SortSchema()).sortCompaines(comps);
	}
	
	private void addSymbolToABCList(String symbol)
	{
		// Digits only raise the flag and never enter the list; a single "[0-9]" entry added later
		// covers them.
		String[] numericValues = {"0","1","2","3","4","5","6","7","8","9"}; 
		for (int i = 0; i < 10; i++) {
			if (numericValues[i].equals(symbol)) {
				isNumericNamesPresent = true;
				return;
			}
		}
		for (int i = 0; i < dsABCList.size(); i++) {
			if (((String) dsABCList.elementAt(i)).equals(symbol)) return;
		}
		dsABCList.addElement(symbol);
	}
	
	public void buildABCList()
	{
		for ( int i = 0; i < COMPANIES_COUNT; i++ ) {
			// Upper-casing merges 'a' and 'A' into one entry; an empty name makes charAt throw.
			String firstLetter = String.valueOf(companies[i].name.charAt(0)).toUpperCase();
			addSymbolToABCList(firstLetter);
		}
		// Sorting before the insert keeps "[0-9]" at index 0. For example, names "Bo", "alpha" and
		// "7x" give "[0-9]", "A", "B".
		dsABCList = (new SortSchema()).sortABCList(dsABCList);
		if (isNumericNamesPresent) {
			dsABCList.insertElementAt("[0-9]",0);
		}
	}
	
	public Vector getABCCompaniesCatalog(int catNum)
	{
		// catNum indexes dsABCList. With digit names present, 0 selects them and later indices
		// select letters; otherwise 0 is the first letter. With "[0-9]", "A", "B", catNum 2
		// returns names starting with 'b' or 'B'.
		if (catNum == 0 && isNumericNamesPresent) {
			Vector numberStartCompanies = new Vector();
			for ( int i = 0; i < COMPANIES_COUNT; i++ ) {
				Company c = companies[i];
				String firstLetter = String.valueOf(c.name.charAt(0)).toUpperCase();
				String[] numericValues = {"0","1","2","3","4","5","6","7","8","9"}; 
				for (int j = 0; j < 10; j++) {
					if (numericValues[j].equals(firstLetter)) {
						numberStartCompanies.addElement(c);
						break;
					}
				}
			}
			return (new SortSchema()).sortCompaines(numberStartCompanies);
		}
		Vector alphaCompanies = new Vector();
		String curLetter = (String) dsABCList.elementAt(catNum);
		for ( int i = 0; i < COMPANIES_COUNT; i++ ) {
			Company c = companies[i];
			if (String.valueOf(c.name.charAt(0)).toUpperCase().equals(curLetter)) {
				alphaCompanies.addElement(c);
			}
		}
		return (new SortSchema()).sortCompaines(alphaCompanies);
	}
	
	public Vector searchGetCompanies(String matchString, int searchMode) {
		Vector compVector = new Vector();
		SearchEngine se = new SearchEngine();
		for ( int i = 0; i < COMPANIES_COUNT; i++ ) {
			Company c = companies[i];
			if ( se.match(c,matchString,searchMode) ) {
				compVector.addElement(c);
			}
		}
		// Quick-access entries are matched directly and merged in before the one sort, so they
		// interleave with the rest by name.
		for ( int i = 0; i < qds.COMPANIES_COUNT; i++ ) {
			Company c = qds.companies[i];
			if ( se.match(c,matchString,searchMode) ) {
				compVector.addElement(c);
			}
		}
		return (new SortSchema()).sortCompaines(compVector);		
	}
}
