/*
 * Plain holder of five string values and two nullable boolean flags.
 */
package app.adapters;

public class ItemData {

	public String value1;
	public String value2;
	public String value3;
	public String value4;
	public String value5;
	public Boolean flag1;
	public Boolean flag2;

}
