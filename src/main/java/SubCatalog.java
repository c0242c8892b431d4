/**
 * Mutable record tying a name and code to a category index.
 */
public class SubCatalog {
	public int category;
	public String name;
	public String code;
}
