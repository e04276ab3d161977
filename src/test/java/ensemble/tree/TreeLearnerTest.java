/*
 * Tests TreeLearner by building trees on small generated tables, then walking each row down every
 * tree with the same branching the learner uses and grouping rows by the leaf they reach. Leaf
 * contents are then checked against the rows they hold for the sum, average and vote modes. The
 * tree shape is checked too: a categorical feature is not split twice on one path, every split
 * sees more rows than the leaf size cap, and a fixed seed gives the same tree. Each test builds a
 * table, configures a learner with learner(), calls buildTrees, and inspects the result with route
 * and rowsByLeaf.
 */
package ensemble.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dataset.DefaultTable;
import ensemble.tree.node.Leaf;
import ensemble.tree.node.Node;
import ensemble.tree.node.SplitNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class TreeLearnerTest
{
	/** Rows of x = 1..n and a target that is a plain function of x. */
	private static DefaultTable table(int n, int targetKind, java.util.function.IntToDoubleFunction target)
	{
		double[][] values = new double[n][];
		for (int i = 0; i < n; i++)
			values[i] = new double[] {i + 1, target.applyAsDouble(i + 1)};
		// Column kinds are 0 for the numeric x feature and targetKind for the target; the average
		// test passes 2 so the target has two classes, 0 and 1.
		return new DefaultTable(new int[] {0, targetKind}, values, null, "t");
	}

	private static TreeLearner learner(long seed, byte mode, DefaultTable table, int maxLeafSize)
	{
		TreeLearner learner = new TreeLearner(seed, mode);
		learner.setData(table);
		learner.setRounds(10);
		learner.setMaxLeafSize(maxLeafSize);
		return learner;
	}

	/** Walks a row down the tree the way TreeLearner reads its splits; records each split passed. */
	private static Leaf route(Node node, double[] row, List<SplitNode> path, int[] kinds)
	{
		while (node instanceof SplitNode)
		{
			SplitNode split = (SplitNode)node;
			path.add(split);
			double value = row[split.feature];
			// A categorical feature (kind above zero) picks the child numbered by the row's value.
			// A numeric feature sends NaN to child 0, values at or below the threshold to child 1
			// and the rest to child 2, so x = 4 at threshold 5 goes to child 1.
			if (kinds[split.feature] > 0)
				node = split.child((int)value);
			else
				node = split.child(Double.isNaN(value) ? 0 : value <= split.threshold ? 1 : 2);
		}
		return (Leaf)node;
	}

	private static Map<Leaf, List<double[]>> rowsByLeaf(Node tree, DefaultTable table)
	{
		// An IdentityHashMap keys leaves by object identity, so the grouping does not depend on
		// how Leaf defines equals.
		Map<Leaf, List<double[]>> leaves = new IdentityHashMap<>();
		for (double[] row : table.getValues())
			leaves.computeIfAbsent(route(tree, row, new ArrayList<>(), table.getColumnIndices()), k -> new ArrayList<>()).add(row);
		return leaves;
	}

	@Test
	public void sumLeavesHoldTheMeanTargetOfTheirRows()
	{
		DefaultTable table = table(12, 0, x -> 3 * x);
		Node[] trees = learner(1, TreeLearner.MODE_SUM, table, 2).buildTrees(3);
		assertEquals(3, trees.length);
		for (Node tree : trees)
		{
			// Twelve rows exceed the leaf cap of 2, so every root has to be a split.
			assertTrue(tree instanceof SplitNode);
			for (Map.Entry<Leaf, List<double[]>> leaf : rowsByLeaf(tree, table).entrySet())
			{
				double sum = 0;
				for (double[] row : leaf.getValue())
					sum += row[1];
				assertEquals(leaf.getValue().size(), leaf.getKey().count);
				// In sum mode a leaf's count is its row count and its total is the mean target: a
				// leaf holding x = 3 and 4 has count 2 and total (9 + 12) / 2 = 10.5.
				assertEquals(sum / leaf.getValue().size(), leaf.getKey().total, 1e-9);
			}
		}
	}

	@Test
	public void averageLeavesHoldTheShareOfEachClass()
	{
		// two classes, 0 for x <= 5 and 1 above
		DefaultTable table = table(10, 2, x -> x <= 5 ? 0 : 1);
		Node tree = learner(4, TreeLearner.MODE_AVERAGE, table, 3).buildTrees(1)[0];
		for (Map.Entry<Leaf, List<double[]>> leaf : rowsByLeaf(tree, table).entrySet())
		{
			double ones = 0;
			for (double[] row : leaf.getValue())
				ones += row[1];
			// A leaf keeps one share per class. A leaf with rows x = 5, 6 and 7 holds 1/3 for
			// class 0 and 2/3 for class 1.
			double[] shares = leaf.getKey().values;
			assertEquals(2, shares.length);
			assertEquals(ones / leaf.getValue().size(), shares[1], 1e-9);
			assertEquals(1 - ones / leaf.getValue().size(), shares[0], 1e-9);
		}
	}

	@Test
	public void averageLeavesCountEveryTargetColumn()
	{
		// x, then two targets of two classes each: x <= 4 and x odd
		double[][] values = new double[8][];
		for (int x = 1; x <= 8; x++)
			values[x - 1] = new double[] {x, x <= 4 ? 0 : 1, x % 2};
		DefaultTable table = new DefaultTable(new int[] {0, 2, 2}, values, null, "t");
		TreeLearner learner = new TreeLearner(5, TreeLearner.MODE_AVERAGE);
		learner.setData(table);
		learner.setLookahead(2);
		learner.setRounds(10);
		learner.setMaxLeafSize(3);
		Node tree = learner.buildTrees(1)[0];
		for (Map.Entry<Leaf, List<double[]>> leaf : rowsByLeaf(tree, table).entrySet())
		{
			double ones = 0;
			for (double[] row : leaf.getValue())
				ones += row[1] + row[2];
			// values[1] is compared with the class-1 hits of both targets together over the leaf's
			// row count, so a leaf of x = 5 and 6 expects (1 + 1 + 1 + 0) / 2 = 1.5.
			assertEquals(ones / leaf.getValue().size(), leaf.getKey().values[1], 1e-9);
		}
	}

	@Test
	public void voteLeavesCountTheRowsVotingForTheTarget()
	{
		// The target is 1 for x = 3, 6 and 9 and 0 otherwise.
		DefaultTable table = table(9, 0, x -> x % 3 == 0 ? 1 : 0);
		Node tree = learner(2, TreeLearner.MODE_VOTE, table, 2).buildTrees(1)[0];
		for (Map.Entry<Leaf, List<double[]>> leaf : rowsByLeaf(tree, table).entrySet())
		{
			double votes = 0;
			for (double[] row : leaf.getValue())
				votes += row[1];
			votes /= leaf.getValue().size();
			assertEquals(votes, leaf.getKey().values[0], 1e-9);
			// In vote mode values[0] and total both equal the share of the leaf's rows whose
			// target is 1, so a leaf of x = 2 and 3 expects 0.5.
			assertEquals(votes, leaf.getKey().total, 1e-9);
		}
	}

	private static String describe(Node node)
	{
		// Renders leaves as count and total, and splits as feature, threshold and children in
		// order. Equal strings therefore mean trees of the same shape, splits and leaf contents.
		if (node instanceof Leaf)
			return "L" + ((Leaf)node).count + ":" + ((Leaf)node).total;
		SplitNode split = (SplitNode)node;
		StringBuilder text = new StringBuilder("S" + split.feature + "@" + split.threshold + "(");
		for (Node child : split.children)
			text.append(describe(child)).append(',');
		return text.append(')').toString();
	}

	@Test
	public void sameSeedGivesSameTrees()
	{
		DefaultTable table = table(20, 0, x -> x * x);
		String first = describe(learner(7, TreeLearner.MODE_SUM, table, 2).buildTrees(1)[0]);
		assertEquals(first, describe(learner(7, TreeLearner.MODE_SUM, table, 2).buildTrees(1)[0]));
	}

	@Test
	public void categoricalFeatureIsNotSplitTwiceOnOnePath()
	{
		// two categorical features of 3 values each, then the target
		int[] kinds = {3, 3, 0};
		double[][] values = new double[27][];
		for (int i = 0; i < values.length; i++)
			values[i] = new double[] {i % 3, (i / 3) % 3, i};
		DefaultTable table = new DefaultTable(kinds, values, null, "t");
		for (long seed = 0; seed < 5; seed++)
		{
			// A leaf cap of 1 pushes the learner to split as deep as it can, and five seeds vary
			// its choices.
			Node tree = learner(seed, TreeLearner.MODE_SUM, table, 1).buildTrees(1)[0];
			for (double[] row : values)
			{
				List<SplitNode> path = new ArrayList<>();
				route(tree, row, path, kinds);
				Set<Integer> features = new HashSet<>();
				for (SplitNode split : path)
					assertTrue(features.add(split.feature));
			}
		}
	}

	@Test
	public void nodesAtOrUnderMaxLeafSizeBecomeLeaves()
	{
		DefaultTable table = table(16, 0, x -> x);
		Node tree = learner(3, TreeLearner.MODE_SUM, table, 4).buildTrees(1)[0];
		// Counts the rows passing each split. Every split must see more than 4 rows, because a
		// node of 4 or fewer becomes a leaf.
		Map<SplitNode, Integer> reached = new IdentityHashMap<>();
		for (double[] row : table.getValues())
		{
			List<SplitNode> path = new ArrayList<>();
			route(tree, row, path, table.getColumnIndices());
			for (SplitNode split : path)
				reached.merge(split, 1, Integer::sum);
		}
		for (int rows : reached.values())
			assertTrue(rows > 4);
		// Without this check, a tree that is a single leaf would pass the loop above with nothing
		// to test.
		assertFalse(reached.isEmpty());
		// a table that fits one leaf gives no tree
		assertNull(learner(3, TreeLearner.MODE_SUM, table(4, 0, x -> x), 4).buildTrees(1)[0]);
		// a feature with one value never splits: the tree is one leaf of all rows
		double[][] same = new double[6][];
		for (int i = 0; i < same.length; i++)
			same[i] = new double[] {5, i};
		Leaf leaf = (Leaf)learner(3, TreeLearner.MODE_SUM, new DefaultTable(new int[] {0, 0}, same, null, "t"), 2).buildTrees(1)[0];
		// The count covers all six rows, and the total is the mean of targets 0 to 5: 15 / 6 =
		// 2.5.
		assertEquals(6, leaf.count);
		assertEquals(2.5, leaf.total, 1e-9);
	}
}
