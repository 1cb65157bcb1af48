/*
 * Holds SQL keyword and punctuation strings, such as CREATE, TABLE, PRIMARY KEY and round
 * brackets, as static fields for building statements. The fields are public static and not final,
 * so any code can reassign them.
 */
package com.zalvanex.plus.db;

public class DatabaseConstants
{
	public static String SPACE = " ";
	public static String COMMA = ",";
	public static String OPEN_BRACE_ROUND = "(";
	public static String CLOSE_BRACE_ROUND = ")";
	public static String STAR = "*";
	public static String CREATE = "CREATE";
	public static String DROP = "DROP";
	public static String SELECT = "SELECT";
	public static String TABLE = "TABLE";
	public static String FROM = "FROM";
	public static String INTEGER = "INTEGER";
	public static String TEXT = "TEXT";
	public static String PRIMARY_KEY = "PRIMARY KEY";
	public static String IF = "IF";
	public static String EXISTS = "EXISTS";
}
