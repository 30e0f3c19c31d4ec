/*
 * Builds a tree of modules by querying each node's children recursively through ModuleQueries.
 * loadTree turns each module found with the given type under the root id into a depth-1 node.
 * buildChildren then loads the template-5 children under each node's id and links every child back
 * to its parent.
 */
package app.module;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class ModuleNode
{
	public ArrayList children = new ArrayList();

	/**
	 * Marked transient, so serializers that honor it skip this back-reference, which together with
	 * children would form a cycle.
	 */
	public transient ModuleNode parent = null;

	/**
	 * Module id this node stands for; it is used as the parent id when the node's children are
	 * queried.
	 */
	public int rootId;

	private Context context;

	private int depth = 0;

	private int maxDepth = 5;

	public ModuleNode(Context context, int rootId)
	{
		this.context = context;
		this.rootId = rootId;
	}

	public ModuleNode(Context context, int rootId, int currentDepth)
	{
		this.context = context;
		this.rootId = rootId;
		this.depth = currentDepth;
	}

	public static ArrayList loadTree(Context context, int validNodeType, int rootId) {
		ArrayList result = new ArrayList();
		ArrayList subjects = ModuleQueries.loadModulesByParentAndTemplate(context, validNodeType, rootId, 5);
		for (ModuleItem subject : (ArrayList<ModuleItem>) subjects) {
			ModuleNode root = new ModuleNode(context, subject.getModuleId(), 1);
			root.parent = null;
			root.buildChildren();
			result.add(root);
		}
		return result;
	}

	private void buildChildren()
	{
		// Roots start at depth 1, so nodes at depth 5 get no children and a tree has at most five
		// levels. This check also ends the recursion if the data loops.
		if (this.depth >= this.maxDepth)
			return;
		ArrayList children = ModuleQueries.loadModulesByParentAndTemplate(this.context, 5, this.rootId, 5);
		for (Iterator localIterator = children.iterator(); localIterator.hasNext();)
		{
			ModuleItem child = (ModuleItem)localIterator.next();
			ModuleNode modNode = new ModuleNode(this.context, child.getModuleId(), this.depth + 1);
			modNode.parent = this;
			modNode.buildChildren();
			this.children.add(modNode);
		}
	}
}
