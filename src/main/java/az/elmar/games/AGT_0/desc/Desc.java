package az.elmar.games.AGT_0.desc;

/** A screen made of lists of cells. */
public interface Desc {

    /** Replaces list index, or adds it where index is the number of lists. */
    void setCellList(int index, EnumerateDesc.EnumerateCellList cellList);
}
