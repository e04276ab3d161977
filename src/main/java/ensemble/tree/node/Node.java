package ensemble.tree.node;

/**
 * A node of a tree built by TreeLearner: a SplitNode with children, or a Leaf.
 */
public abstract class Node
{
	/** Called once the node is complete. */
	public void finish()
	{
	}
}
