package ensemble.tree.node;

/**
 * An inner node. On a categorical feature the row's value is the child's index; on a numeric one
 * child 0 takes missing values, child 1 values at or below threshold and child 2 the rest.
 */
public class SplitNode extends Node
{
	/** -1 until a feature is chosen. */
	public int feature = -1;
	public double threshold;
	public Node[] children;

	/** kind is the number of categories, or 2 for a numeric split; slot 0 is kept for missing values. */
	public void setKind(int kind)
	{
		// For example, setKind(2) gives three slots: missing, at or below threshold, and above. A
		// categorical feature with 4 categories gives 5 slots.
		children = new Node[kind + 1];
	}

	public void setChild(int index, Node child)
	{
		children[index] = child;
	}

	public Node child(int index)
	{
		return children[index];
	}

	/** A slot that no row reached gets an empty leaf, so every value routes to a node. */
	@Override
	public void finish()
	{
		// A node whose kind was never set has no slots to fill.
		if (children == null)
			return;
		for (int i = 0; i < children.length; i++)
		{
			// The new Leaf starts with count 0 and total 0.
			if (children[i] == null)
				children[i] = new Leaf();
		}
	}
}
