/*
 * List peer. initPeer creates the native list from the target's bounds and appearance, then
 * replays the target's state in a fixed order: multiple mode, every item at its index, every
 * selected index, then the visible index. This makes the new native list start out matching the
 * java.awt.List. After that, each ListPeer call forwards to a native keyed by fModelPtr, and the
 * older-named forms reach the same natives. handleAction and handleListChanged turn an index into
 * an ActionEvent or ItemEvent posted through CToolkit.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.peer.ListPeer;

public class CList extends ComponentModel implements ListPeer
{

    public CList(Component c)
    {
        super(c);
    }

    public int initPeer(int parentModel)
    {
        Rectangle r = fTarget.getBounds();

        // Without a background set on the target, SystemColor.menu is assigned to it first;
        // isBackgroundSet then reports true in the creation call below.
        if (!fTarget.isBackgroundSet())
        {
            fTarget.setBackground(SystemColor.menu);
        }

        // The state calls that follow use this returned handle directly rather than fModelPtr.
        int nativeList = createNativeList(parentModel, r.x, r.y, r.width, r.height,
                fTarget.isEnabled(), fTarget.isVisible(),
                fTarget.getFont(),
                fTarget.getBackground(), fTarget.isBackgroundSet(),
                fTarget.getForeground(), fTarget.isForegroundSet(),
                fTarget.getCursor()
        );

        // is this necessary from cocoa, or should we just throw everything at it in create?
        _setMultipleMode(nativeList, ((List) fTarget).isMultipleMode());

        // init values
        List l = (List) fTarget;
        // Items are added one by one in order at their own index, so native order matches the
        // target; an empty list skips the loop.
        int itemCount = l.getItemCount();
        for (int i = 0; i < itemCount; i++)
        {
            _add(nativeList, l.getItem(i), i);
        }

        // init selected values
        int[] selected = l.getSelectedIndexes();
        // Selections are applied only after every item has been added, so each selected index
        // names an item that already exists.
        for (int i = 0; i < selected.length; i++)
        {
            _select(nativeList, selected[i]);
        }

        // List.getVisibleIndex returns -1 when makeVisible was never called, and that value is
        // passed on as is.
        _makeVisible(nativeList, l.getVisibleIndex());

        return nativeList;
    }

    protected native int createNativeList(int parentModel, int x, int y, int width, int height,
                                          boolean enabled, boolean visible, Font font,
                                          Color bg, boolean isBackgroundSet,
                                          Color fg, boolean isForegroundSet,
                                          Cursor cursor
    );

    // selection handling
    public int[] getSelectedIndexes()
    {
        return _getSelectedIndexes(fModelPtr);
    }

    private native int[] _getSelectedIndexes(int modelPtr);

    public void add(String item, int index)
    {
        _add(fModelPtr, item, index);
    }

    private native void _add(int modelPtr, String item, int index);

    public void delItems(int start, int end)
    {
        _delItems(fModelPtr, start, end);
    }

    private native void _delItems(int modelPtr, int start, int end);

    public void removeAll()
    {
        _removeAll(fModelPtr);
    }

    private native void _removeAll(int modelPtr);

    public void select(int index)
    {
        _select(fModelPtr, index);
    }

    private native void _select(int modelPtr, int index);

    public void deselect(int index)
    {
        _deselect(fModelPtr, index);
    }

    private native void _deselect(int modelPtr, int index);

    public void makeVisible(int index)
    {
        _makeVisible(fModelPtr, index);
    }

    private native void _makeVisible(int modelPtr, int index);

    public void setMultipleMode(boolean b)
    {
        _setMultipleMode(fModelPtr, b);
    }

    private native void _setMultipleMode(int modelPtr, boolean multiple);

    // ListPeer APIs
    public Dimension getPreferredSize(int rows)
    {
        return _getPreferredSize(fModelPtr, rows);
    }

    private native Dimension _getPreferredSize(int modelPtr, int rows);

    public Dimension getMinimumSize(int rows)
    {
        return _getMinimumSize(fModelPtr, rows);
    }

    private native Dimension _getMinimumSize(int modelPtr, int rows);

	// older ListPeer forms, forwarded to the native calls:
	public boolean handlesWheelScrolling()
	{
	      // Unlike the label peer, the list reports that it handles wheel scrolling and is
	      // focusable.
	      return true;
	}

	public boolean isFocusable()
	{
	      return true;
	}

	public void addItem(String item, int index)
	{
	      _add(fModelPtr, item, index);
	}

	public void clear()
	{
	      _removeAll(fModelPtr);
	}

	public void setMultipleSelections(boolean multiple)
	{
	      _setMultipleMode(fModelPtr, multiple);
	}

	public java.awt.Dimension preferredSize(int rows)
	{
	      return _getPreferredSize(fModelPtr, rows);
	}

	public java.awt.Dimension minimumSize(int rows)
	{
	      return _getMinimumSize(fModelPtr, rows);
	}

    /**
     * Create the appropriate java event and post it to the PostEventQueue.
     */
    private void handleAction(int index, long when, int modifiers)
    {
        // The target is selected first, so its selection already holds the index when listeners
        // read it; the action command is that item's text, e.g. index 2 of [a, b, c] gives "c".
        // Any Throwable is printed and swallowed, and if it occurs before postEvent no event is
        // posted.
        try
        {
            ((List) fTarget).select(index);
            CToolkit.postEvent(new ActionEvent(fTarget, ActionEvent.ACTION_PERFORMED, ((List) fTarget).getItem(index)));
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }


    }

        /**
     * Create the appropriate java event and post it to the PostEventQueue.
     */
    private void handleListChanged(int index, boolean state)
    {
        try
        {
            // The event's item is the boxed index, and state picks SELECTED for true or DESELECTED
            // for false; index 1 with false posts a DESELECTED event for item 1.
            CToolkit.postEvent(new ItemEvent((List) fTarget,
                                      ItemEvent.ITEM_STATE_CHANGED,
                                      new Integer(index),
                                      (state)? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

}
