/*
 * Holds a small fixed catalog built in code: one category, one subcategory with code "00001", and
 * four companies all assigned to it. Its browse and count methods mirror DataSource over these
 * arrays. DataSource.searchGetCompanies reads the companies array directly to add these entries to
 * its search results.
 */
import java.util.Vector;

public class QuickAccessDataSource {

	/**
	 * The counts come before the arrays so the arrays are sized with them. They must match the
	 * number of entries the constructor fills, since every scan dereferences each slot.
	 */
	public int CATEGORIES_COUNT = 1;
	public int SUBCATEGORIES_COUNT = 1;
	public int COMPANIES_COUNT = 4;
	
	private String[] categories = new String[CATEGORIES_COUNT];
	public SubCatalog[] subcatalogs = new SubCatalog[SUBCATEGORIES_COUNT];
	public Company[] companies = new Company[COMPANIES_COUNT];
	
	public QuickAccessDataSource() {
		categories[0] = "<корневая>";
		// Every company below uses this subcategory code, so getCompanies("00001") returns all
		// four and any other code returns none.
		subcatalogs[0] = new SubCatalog();
		subcatalogs[0].category = 0;
		subcatalogs[0].name = "Экстренно";
		subcatalogs[0].code = "00001";
		
		companies[0] = new Company();
		// Each address below has a bracketed part and a trailing part, which SearchEngine
		// separates for its address and phone modes.
		companies[0].subcategory = "00001";
		companies[0].name = "01-Пожарная";
		companies[0].code = "00001";
		companies[0].descr = " Профилактика пожаров, их тушение, проведение аварийно-спасательных работ.";
		companies[0].address = "[МТС] 101";
		companies[0].sched = " ";
		companies[0].keywords = " ";
		companies[0].addon = " ";

		companies[1] = new Company();
		companies[1].subcategory = "00001";
		companies[1].name = "02-Милиция";
		companies[1].code = "00002";
		companies[1].descr = " Охрана общественного порядка";
		companies[1].address = "[МТС] 102";
		companies[1].sched = " ";
		companies[1].keywords = " ";
		companies[1].addon = " ";

		companies[2] = new Company();
		companies[2].subcategory = "00001";
		companies[2].name = "03-Скорая помощь";
		companies[2].code = "00003";
		companies[2].descr = " Медицинская служба, оказывающая помощь жертвам несчастных случаев.";
		companies[2].address = "[МТС] 103";
		companies[2].sched = " ";
		companies[2].keywords = " ";
		companies[2].addon = " ";

		companies[3] = new Company();
		companies[3].subcategory = "00001";
		companies[3].name = "04-Горгаз";
		companies[3].code = "00004";
		companies[3].descr = "Аварийно газовая служба";
		companies[3].address = "[МТС] 104";
		companies[3].sched = "undefined";
		companies[3].keywords = "undefined";
		companies[3].addon = "undefined";
	}
	
	public int getCategoriesCount()
	{
		return this.CATEGORIES_COUNT;
	}
	
	public String getCategory(int cat)
	{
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
		for ( int i = 0; i < COMPANIES_COUNT; i++ ) {
			if ( companies[i].subcategory.equals(subcat) ) {
				comps.addElement(companies[i]);
			}
		}
		return (new SortSchema()).sortCompaines(comps);
	}
	
	/**
	 * Orders the companies by name, swapping each later one that sorts before position i.
	 */
	public Vector sortVector(Vector v)
	{
		// After pass i, slot i holds the smallest name among slots i onward. For example, names C,
		// A, B become A, C, B after pass 0 and A, B, C after pass 1.
		for ( int i = 0; i < v.size() - 1; i++ ) {
			for ( int sv_pos = i + 1; sv_pos < v.size(); sv_pos++ ) {
				if ( ((Company) v.elementAt(sv_pos)).name.compareTo(((Company) v.elementAt(i)).name) >= 0 ) continue;
				Object obj_buf = v.elementAt(i); 
				v.setElementAt(v.elementAt(sv_pos),i); 
				v.setElementAt(obj_buf,sv_pos);
			}
		}
		return v;
	}
	
	/**
	 * Builds the result from all four entries and orders them with sortVector, so callers get the
	 * fixed list in name order.
	 */
	public Vector searchGetCompanies(String matchString, int searchMode) {
		Vector compVector = new Vector();
		for ( int i = 0; i < COMPANIES_COUNT; i++ ) {
			compVector.addElement(companies[i]);
		}
		return sortVector(compVector);
	}

}
