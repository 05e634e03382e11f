// Stand-in for Minecraft's ListTag (class_2499): an NBT list of one element type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> list = new ArrayList<>();

    @Override public byte method_10711() { return 9; }

    /** getElementType: 0 while empty. */
    public byte method_10601() { return list.isEmpty() ? 0 : list.get(0).method_10711(); }

    /** get(i) */
    public class_2520 method_10534(int i) { return list.get(i); }

    /** getCompound(i): a new empty compound when not a compound. */
    public class_2487 method_10602(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof class_2487 c ? c : new class_2487();
    }

    @Override public class_2520 get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public class_2520 set(int i, class_2520 t) { return list.set(i, t); }
    @Override public void add(int i, class_2520 t) { list.add(i, t); }
    @Override public class_2520 remove(int i) { return list.remove(i); }
}
