// Stand-in for zbar's net.sourceforge.zbar.SymbolSet: the codes of the last scan.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
    final List<Symbol> mSymbols = new ArrayList<>();

    @Override
    public Iterator<Symbol> iterator() {
        return mSymbols.iterator();
    }
}
