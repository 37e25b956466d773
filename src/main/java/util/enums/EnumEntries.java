/*
 * List type that enumEntries returns for an array of enum constants.
 */
package util.enums;

import java.util.List;

public interface EnumEntries extends List {
}
