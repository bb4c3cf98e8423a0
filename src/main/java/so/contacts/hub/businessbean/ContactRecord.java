/*
 * Abstract record ordered by its getDate string parsed as a long, larger values first; a
 * non-numeric date throws NumberFormatException.
 */
package so.contacts.hub.businessbean;

public abstract class ContactRecord implements Comparable<ContactRecord> {


	@Override
	public int compareTo(ContactRecord another) {
		long i = Long.parseLong(this.getDate());
		long j = Long.parseLong(another.getDate());
		if (i == j) {
			return 0;
		} else if (i < j) {
			return 1;
		}
		return -1;
	}
	protected abstract String getDate();
}
