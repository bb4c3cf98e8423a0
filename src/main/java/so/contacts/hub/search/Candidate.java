/*
 * One pinyin-index entry: the part it sits in, the raw contact id (in type), and, during matching,
 * the positions and prefix matched so far.
 */
package so.contacts.hub.search;

import java.util.ArrayList;

public class Candidate implements Cloneable {

    public int index;
    public int type;

    public String[] parts;

    public ArrayList<Integer> matchPositions;

    public String prefix;

    public int flag;

    public Object contact;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Shallow copy: parts and matchPositions stay shared with the source.
     */
    public Candidate copy() {
        Candidate obj = null;
        try {
            obj = (Candidate) super.clone();

        } catch (CloneNotSupportedException e) {

            e.printStackTrace();
        }
        return obj;
    }

}
