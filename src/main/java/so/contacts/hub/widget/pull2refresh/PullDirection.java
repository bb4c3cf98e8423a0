/*
 * Tells a handler which end of the list the user pulled.
 */
package so.contacts.hub.widget.pull2refresh;

/**
 * Which way the list was pulled: down at its top asks for newer data, up at its bottom for more.
 */
public enum PullDirection {
	PULL_DOWN, PULL_UP
}
