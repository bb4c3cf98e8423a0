/*
 * Empty base type with no fields, extended by SinaMatchConfigResult.
 */
package so.contacts.hub.businessbean;

public class MatchConfigResult {
}
