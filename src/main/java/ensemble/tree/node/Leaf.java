package ensemble.tree.node;

import java.util.Arrays;

/**
 * The summary of the rows that reach a leaf: values counts each index added (TreeLearner divides
 * it into shares), total sums the values added, count is the number of rows.
 */
public class Leaf extends Node
{
	public double[] values = new double[0];
	public double total;
	public int count;

	/**
	 * Setting the size replaces the array, which drops any counts made so far.
	 */
	public void setSize(int size)
	{
		values = new double[size];
	}

	public void addIndex(int index)
	{
		// The array grows to fit any index, and new slots start at 0. A negative index throws.
		if (index >= values.length)
			values = Arrays.copyOf(values, index + 1);
		values[index]++;
	}

	public void addValue(double value)
	{
		total += value;
	}
}
