/**
 * Mutable record of one listed entry, set field by field.
 */
public class Company {
	public String subcategory;
	public String name;
	public String code;
	public String descr;
	public String address;
	public String sched;
	public String keywords;
	public String addon;
}
