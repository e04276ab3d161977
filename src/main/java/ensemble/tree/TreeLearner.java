/*
 * Grows random decision trees breadth first over a Table whose last lookahead columns hold targets
 * and whose other columns are features. buildTrees calls buildNode once per tree; buildNode seeds
 * the pending lists with a root holding every row index, then each growTree call turns every
 * pending SplitNode into a leaf or splits it on a randomly chosen feature, queuing large children
 * for the next level. pendingNodes and pendingSamples are parallel lists, and nodeParents lets a
 * pending node be swapped out of its parent's children array. setData must come before setRounds,
 * which reads the column count, and the pending state exists only between resetState and
 * clearState.
 */
package ensemble.tree;

import dataset.Row;
import dataset.Table;
import ensemble.parallel.ParallelSorter;
import ensemble.tree.node.Leaf;
import ensemble.tree.node.Node;
import ensemble.tree.node.SplitNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class TreeLearner 
{
    /**
     * Select how createLeaf summarizes a leaf's samples: averaged target entries, mean of the
     * first target, or per-target vote fractions.
     */
    public static final byte MODE_AVERAGE = 0;
    public static final byte MODE_SUM = 1;
    public static final byte MODE_VOTE = 2;
	
    private int rounds;
    private int maxLeafSize;
	private int lookahead;
	private Table data;
	private byte leafMode;
	private Random random;
	/**
	 * The i-th sample index array in pendingSamples belongs to the i-th node here.
	 */
	private List pendingNodes;
	private List pendingSamples;
	// pending node -> split node holding it as a child
	private Map nodeParents;

	public TreeLearner(long seed, byte mode)
	{
        random = new Random(seed);
        leafMode = mode;
        // By default only the last column is treated as a target.
        lookahead = 1;
	}
	
	// Picks a random feature, skipping categorical features already split on along the sample's path
	private int sampleFeature(SplitNode node, SplitNode current, Row sample)
	{
        // Candidates are feature columns 0 to columnCount - lookahead - 1; for example 6 columns
        // with lookahead 1 gives features 0 to 4.
        int first = random.nextInt(data.columnCount() - lookahead);
        int last = first;
        int[] columns = data.getColumnIndices();
		Set set = new HashSet();
		Node _current;
		SplitNode tmpNode;
		// Follow the sample from the root, collecting categorical features (column index entry
		// above 0) already used; numeric nodes send NaN to child 0, values up to the threshold to
		// child 1 and larger ones to child 2, and the walk ends at a node with feature -1 or a
		// non-SplitNode.
		for(_current = current; _current instanceof SplitNode;)
		{
			tmpNode = (SplitNode)_current;
			if (tmpNode.feature == -1)
        	{
				break;
        	}
			else if (columns[tmpNode.feature] > 0)
			{
				set.add(tmpNode.feature);
				_current = tmpNode.child((int)sample.getValue(tmpNode.feature));
        	}
        	else
        	{
				double value = sample.getValue(tmpNode.feature);
				
				if (Double.isNaN(value))
				{
					_current = tmpNode.child(0);
				}
				else if (value <= tmpNode.threshold)
				{
					_current = tmpNode.child(1);
				}
				else if (value > tmpNode.threshold)
				{
					_current = tmpNode.child(2);
				}
        	}
		}
		boolean succeed = true;
		// Step cyclically past used features; with features 0 to 4, first 3 and used {3, 4}, this
		// tries 4, then 0 and returns 0, while returning to the start means every candidate is
		// used and gives -1.
		while (set.contains(first))
		{
			first++;
			first %= data.columnCount() - lookahead;
			if (first == last)
			{
				succeed = false;
				break;
			}
		}
		return succeed ? first : -1;
	}

	private Leaf createLeaf(Node parent, int[] sampleIndices)
	{
		Leaf leaf = null;
		
		// Any other mode leaves leaf null.
		switch (leafMode)
		{
			case MODE_AVERAGE:
				leaf = buildAverageLeaf(parent, sampleIndices);
				break;
			case MODE_SUM:
				leaf = buildSumLeaf(parent, sampleIndices);
				break;
			case MODE_VOTE:
				leaf = buildVoteLeaf(parent, sampleIndices);
				break;			
		}
		return leaf;
	}
	
	/**
	 * Processes one tree level: each pending node becomes a leaf or is split, and children larger
	 * than maxLeafSize form the next level's lists, which replace the current ones at the end;
	 * current is the root, used to trace a sample's path.
	 */
	private void growTree(Node current)
	{
		Node _current;
		Iterator itr1 = null;
		Iterator itr2 = null;
		List nodes = new LinkedList();
		List samples = new LinkedList();
		SplitNode tmpNode;
		SplitNode tmpNode2;
        int[] sampleIndices;
        int[] columns = data.getColumnIndices();
		
		// itr1 advances in step with itr2 so each node is paired with its own sample indices.
		itr1 = pendingSamples.iterator();
		
		for(itr2 = pendingNodes.iterator(); itr2.hasNext();)
        {
			_current = (Node)itr2.next();
			tmpNode = (SplitNode)_current;
			
			sampleIndices = (int[])itr1.next();
			
            // A node with few enough samples is replaced by a leaf in its parent's children array,
            // found through nodeParents.
            if (sampleIndices.length <= maxLeafSize)
            {
				tmpNode2 = (SplitNode)nodeParents.get(_current);
				for (int i = 0; i < tmpNode2.children.length; i++)
				{
					if (tmpNode2.children[i].equals(_current))
					{
						tmpNode2.children[i] = createLeaf(tmpNode, sampleIndices);
						nodeParents.remove(_current);
						break;
					}
				}

				tmpNode.finish();
				continue;
            }
			
			// The first sample of the node stands in for it when collecting the categorical
			// features used along its path.
			int feature = sampleFeature(tmpNode, (SplitNode)current, data.selectRow(sampleIndices[0]));
			
            // With every feature already used, the node becomes a leaf instead of splitting.
            if (feature == -1)
            {
				tmpNode2 = (SplitNode)nodeParents.get(_current);
				for (int i = 0; i < tmpNode2.children.length; i++)
				{
					if (tmpNode2.children[i].equals(_current))
					{
						tmpNode2.children[i] = createLeaf(tmpNode, sampleIndices);
						nodeParents.remove(_current);
						break;
					}
				}

				tmpNode.finish();
            	continue;
            }
			
			tmpNode.feature = feature;
			
			List tmpSamples;

			// A positive column index entry marks a categorical feature; it becomes the node's
			// kind and each distinct value gets its own child.
			if (columns[feature] > 0)
			{
				tmpNode.setKind(columns[feature]);

				int[] tmpFeatures = new int[sampleIndices.length];
				
				for(int sampleIndex = 0; sampleIndex < sampleIndices.length; sampleIndex++)
				{
                	tmpFeatures[sampleIndex] = (int)data.selectRow(sampleIndices[sampleIndex]).getValue(feature);
				}

				// The grouping below needs tmpFeatures ascending with sampleIndices permuted
				// alongside, so equal categories sit in one contiguous run.
				ParallelSorter.sort(tmpFeatures, sampleIndices);
				
				// Record the end of each run of equal values plus the total length; values [0, 0,
				// 2, 2, 2] give boundaries 2 and 5, so positions 0-1 go to child 0 and positions
				// 2-4 to child 2.
				tmpSamples = new ArrayList();
				double last = tmpFeatures[0];
				for (int i = 0; i < tmpFeatures.length; i++)
				{
					if (tmpFeatures[i] != last)
					{
						last = tmpFeatures[i];
						tmpSamples.add(i);
					}
				}
				tmpSamples.add(tmpFeatures.length);
				// build branches
				int tmpFrom = 0;
				int tmpTo;
				for (Iterator itr3 = tmpSamples.iterator(); itr3.hasNext();)
				{
					tmpTo = ((Integer)itr3.next()).intValue();
					int[] tmpSample = new int[tmpTo - tmpFrom];
					System.arraycopy(sampleIndices, tmpFrom, tmpSample, 0, tmpTo - tmpFrom);
					if (tmpSample.length <= maxLeafSize)
					{
						// Passing a fresh Leaf makes the build method fill that leaf instead of
						// creating one, so the return value can be ignored.
						Leaf tmpLeaf = new Leaf();
						createLeaf(tmpLeaf, tmpSample);
                        tmpNode.setChild(tmpFeatures[tmpTo - 1], tmpLeaf);
					}
					else
					{
						// Larger groups get an empty SplitNode, queued with its samples and parent
						// link for the next round.
						tmpNode2 = new SplitNode();
                        tmpNode.setChild(tmpFeatures[tmpTo - 1], tmpNode2);
						nodes.add(tmpNode2);
						samples.add(tmpSample);
						nodeParents.put(tmpNode2, _current);
					}
					tmpFrom = tmpTo;
				}
				tmpNode.finish();
			}
			else
			{
				// Numeric split: child 0 takes missing values, child 1 values up to the threshold,
				// child 2 larger values.
				tmpNode.setKind(2);

				double[] tmpFeatures = new double[sampleIndices.length];
				int tmpCount = 0;
				Set tmpSet = new HashSet();
				for(int sampleIndex = 0; sampleIndex < sampleIndices.length; sampleIndex++)
				{
					double value = data.selectRow(sampleIndices[sampleIndex]).getValue(feature);
					// Double.MAX_VALUE marks a missing value here; these sort to the end, where
					// branch 0 copies them from.
					if (value == Double.MAX_VALUE)
						tmpCount++;
                	tmpFeatures[sampleIndex] = value;
					tmpSet.add(value);
				}

				// A single distinct value gives nothing to split on.
				if (tmpSet.size() == 1)
				{
					if (sampleIndices.length <= maxLeafSize)
					{
						if ((tmpNode2 = (SplitNode)nodeParents.get(_current)) != null)
						{
							for (int i = 0; i < tmpNode2.children.length; i++)
							{
								if (tmpNode2.children[i].equals(_current))
								{
									tmpNode2.children[i] = createLeaf(tmpNode, sampleIndices);
									nodeParents.remove(_current);
									break;
								}
							}
						}
						else
						{
							current = createLeaf(tmpNode, sampleIndices);
						}

						tmpNode.finish();
		            	continue;
					}
					else
					{
						// Larger uniform nodes are queued again with feature reset to -1, keeping
						// their parent link, so another random feature is tried next round.
						tmpNode.feature = -1;
						nodes.add(tmpNode);
						samples.add(sampleIndices);
						continue;
					}
				}

				List sortedValueList = new ArrayList(tmpSet);
				Collections.sort(sortedValueList);
				// With one or two distinct values the smallest becomes the threshold; otherwise a
				// random value excluding the smallest and largest, e.g. sorted {1, 3, 5, 7} gives
				// 3 or 5.
				if (tmpSet.size() <= 2)
				{
					tmpNode.threshold = ((Double)sortedValueList.get(0)).doubleValue();
				}
				else
				{
					tmpNode.threshold = ((Double)sortedValueList.get(random.nextInt(sortedValueList.size() - 2) + 1)).doubleValue();
				}

				ParallelSorter.sort(tmpFeatures, sampleIndices);
				
				// Find an occurrence of the threshold and advance to its last copy, so index is
				// the last position of the left branch; for [1, 3, 3, 5, MAX] with threshold 3 it
				// ends at 2.
				int index = Arrays.binarySearch(tmpFeatures, tmpNode.threshold);
				
				while (index < tmpFeatures.length && tmpFeatures[index] == tmpFeatures[index + 1])
					index++;

                int[] tmpSample = new int[index + 1];
                
                System.arraycopy(sampleIndices, 0, tmpSample, 0, index + 1);

				// branch 1: value <= threshold
				if (tmpSample.length <= maxLeafSize)
				{
					Leaf tmpLeaf = new Leaf();
					createLeaf(tmpLeaf, tmpSample);
                    tmpNode.setChild(1, tmpLeaf);
				}
				else
				{
					tmpNode2 = new SplitNode();
                    tmpNode.setChild(1, tmpNode2);
					nodes.add(tmpNode2);
					samples.add(tmpSample);
					nodeParents.put(tmpNode2, _current);
				}

				// branch 2: value > threshold
				int tmpLength = tmpFeatures.length - tmpCount - (index + 1);
				// The right branch lies between the left branch and the trailing missing values: 5
				// samples, 1 missing and 3 on the left give length 1.
				if (tmpLength > 0)
				{
					tmpSample = new int[tmpLength];
	                System.arraycopy(sampleIndices, index + 1, tmpSample, 0, tmpLength);
	                
					if (tmpSample.length <= maxLeafSize)
					{
						Leaf tmpLeaf = new Leaf();
						createLeaf(tmpLeaf, tmpSample);
                        tmpNode.setChild(2, tmpLeaf);
					}
					else
					{
						tmpNode2 = new SplitNode();
                        tmpNode.setChild(2, tmpNode2);
						nodes.add(tmpNode2);
						samples.add(tmpSample);
						nodeParents.put(tmpNode2, _current);
                	}
				}
				
				// branch 0: missing value
				if (tmpCount > 0)
				{
					tmpSample = new int[tmpCount];
	                System.arraycopy(sampleIndices, tmpFeatures.length - tmpCount, tmpSample, 0, tmpCount);
					if (tmpSample.length <= maxLeafSize)
					{
						Leaf tmpLeaf = new Leaf();
						createLeaf(tmpLeaf, tmpSample);
                        tmpNode.setChild(0, tmpLeaf);
					}
					else
					{
						tmpNode2 = new SplitNode();
                        tmpNode.setChild(0, tmpNode2);
						nodes.add(tmpNode2);
						samples.add(tmpSample);
						nodeParents.put(tmpNode2, _current);
                	}
				}
				tmpNode.finish();
			}
			// A node that was split leaves nodeParents; only nodes still pending keep a parent
			// entry.
			nodeParents.remove(_current);
		}

		// The children queued this round become the next call's work.
		pendingNodes = nodes;
		pendingSamples = samples;
	}

	/**
	 * Sizes the leaf from the column index entry of the first target column, passes every target
	 * value of each sample, cast to int, to addIndex, then divides values by the sample count; a
	 * Leaf parent is filled in place.
	 */
	private Leaf buildAverageLeaf(Node parent, int[] sampleIndices)
	{
		Leaf leaf = null;
		
		if (parent instanceof Leaf)
		{
			leaf = (Leaf)parent;
		}	
		else
		{
			leaf = new Leaf();
		}
		leaf.setSize(data.getColumnIndices()[data.columnCount() - lookahead]);
		for (int index = 0; index < sampleIndices.length; index++)
		{
			int i = sampleIndices[index];
			for (int j = 0; j < lookahead; j++)
			{
				leaf.addIndex((int)data.selectRow(i).getValue(data.columnCount() - lookahead + j));
			}
		}
				
		leaf.finish();
		for (int i = 0; i < leaf.values.length; i++)
			leaf.values[i] /= sampleIndices.length;
		leaf.count = sampleIndices.length;
		
		return leaf;
	}

	/**
	 * Feeds the first target column of each sample to addValue and divides total by the sample
	 * count, giving the mean target.
	 */
	private Leaf buildSumLeaf(Node parent, int[] sampleIndices)
	{
		Leaf leaf = null;
		
		if (parent instanceof Leaf)
		{
			leaf = (Leaf)parent;
		}	
		else
		{
			leaf = new Leaf();
		}
				
		for (int index = 0; index < sampleIndices.length; index++)
		{
			int i = sampleIndices[index];
			leaf.addValue(data.selectRow(i).getValue(data.columnCount() - lookahead));
		}
				
		leaf.finish();
		leaf.total /= sampleIndices.length;
		leaf.count = sampleIndices.length;
		
		return leaf;
	}
	
	/**
	 * For each sample, adds the index of every target column equal to 1.0 and then the number of
	 * such columns; values and total are afterwards divided by the sample count.
	 */
	private Leaf buildVoteLeaf(Node parent, int[] sampleIndices)
	{
		Leaf leaf = null;
		
		if (parent instanceof Leaf)
		{
			leaf = (Leaf)parent;
		}	
		else
		{
			leaf = new Leaf();
		}
		leaf.setSize(lookahead);
		for (int index = 0; index < sampleIndices.length; index++)
		{
			int i = sampleIndices[index];
			int count = 0;
			for (int j = 0; j < lookahead; j++)
			{
				if (data.selectRow(i).getValue(data.columnCount() - lookahead + j) == 1.0)
				{
					leaf.addIndex(j);
					count++;
				}
			}
			leaf.addValue(count);
		}
		
		leaf.finish();
		for (int i = 0; i < leaf.values.length; i++)
			leaf.values[i] /= sampleIndices.length;
		leaf.total /= sampleIndices.length;
		leaf.count = sampleIndices.length;
		
		return leaf;
	}
    
	/**
	 * Builds one tree: null when rounds is 1 or the data fits in one leaf, otherwise at most
	 * rounds levels grown from a root holding all row indices.
	 */
	private Node buildNode()
	{
        resetState();
		
		if (rounds == 1 || data.rowCount() <= maxLeafSize)
		{
			return null;
		}

		SplitNode nodeRoot = new SplitNode();
		int[] samples = new int[data.rowCount()];
        for (int j = 0; j < data.rowCount(); j++)
            samples[j] = j;
		pendingNodes.add(nodeRoot);
		pendingSamples.add(samples);
        	
        // Stops early once a level queues no further splits.
        for (int i = 0; i < rounds; i++)
        {
        	growTree(nodeRoot);
			if (pendingNodes.isEmpty())
				break;
        }

		// Whatever is still pending after the last round becomes a leaf in place of its SplitNode.
		for(Iterator itr = pendingNodes.iterator(), itr2 = pendingSamples.iterator(); itr.hasNext();)
        {
			Node _current = (Node)itr.next();
			int[] sampleIndices = (int[])itr2.next();
			SplitNode tmpNode2 = (SplitNode)nodeParents.get(_current);
			// Only the root has no parent: a root that never split is the whole tree as one leaf.
			if (tmpNode2 == null)
				return createLeaf(_current, sampleIndices);
			for (int i = 0; i < tmpNode2.children.length; i++)
			{
				if (tmpNode2.children[i].equals(_current))
				{
					tmpNode2.children[i] = createLeaf(_current, sampleIndices);
					nodeParents.remove(_current);
					break;
				}
			}
        }

        return nodeRoot;
	}

	public Table getData()
	{
		return data;
	}

	public void setLookahead(int lookahead)
	{
		this.lookahead = lookahead;
	}

	public void setSeed(long seed)
	{
        this.random = new Random(seed);
	}
	
	public void setData(Table data)
	{
		this.data = data;
	}

	public int getRounds()
	{
		return rounds;
	}
	
	public void setRounds(int rounds)
	{
		// Caps rounds at the feature count plus one, e.g. 6 columns and lookahead 1 cap it at 6;
		// data must be set first.
		this.rounds = rounds >= data.columnCount() - lookahead + 1 ? data.columnCount() - lookahead + 1 : rounds;
	}
	
	public int getMaxLeafSize()
	{
		return maxLeafSize;
	}

	public void setMaxLeafSize(int maxLeafSize)
	{
		this.maxLeafSize = maxLeafSize;
	}	

	public int getLookahead()
	{
		return lookahead;
	}	
	
	/**
	 * Every tree draws from the same Random, so trees differ while the whole sequence repeats for
	 * a given seed; the pending state is dropped afterwards.
	 */
	public Node[] buildTrees(int numTrees)
	{
		Node[] trees = new Node[numTrees];
		for (int i = 0; i < trees.length; i++)
		{
			trees[i] = buildNode();
		}
		clearState();
		return trees;
	}

	/**
	 * Must run before growTree uses the pending lists; buildNode calls it for each tree.
	 */
	public void resetState()
	{
        pendingNodes = new LinkedList();
        pendingSamples = new LinkedList();
        nodeParents = new HashMap();
	}
 
	public void clearState()
	{
        pendingNodes = null;
        pendingSamples = null;
        nodeParents = null;
	}	
}
