package vcardlib.android.pim.data;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Replacement for vcardlib's node builder: VCardParser hands it the blocks and properties it reads,
 * and it collects them as VCardNodes in nodeList, in the order their BEGIN lines came (a block
 * nested in another, such as an AGENT card, is a node of its own).
 */
public class VCardDataBuilder {

    public final List<VCardNode> nodeList = new ArrayList<VCardNode>();

    /** The blocks begun and not yet ended, innermost first. */
    private final LinkedList<VCardNode> openNodes = new LinkedList<VCardNode>();

    /** A BEGIN:name line: later properties go into a new node of that name. */
    public void startNode(String name) {
        VCardNode node = new VCardNode(name);
        nodeList.add(node);
        openNodes.addFirst(node);
    }

    /** The END line of the innermost open block. */
    public void endNode() {
        openNodes.removeFirst();
    }

    /** A property of the innermost open block. */
    public void addProperty(VCardNode.Property property) {
        openNodes.getFirst().propList.add(property);
    }
}
