/*
 * Callbacks that a history row's buttons make to store, delete or edit its entry.
 */
package com.renvofen.catalog.ui.moreview;

import com.renvofen.catalog.dao.History;

public interface HistoryCellDelegate{
    public boolean setHistory(History history,boolean store);

    public boolean deleteHistory(History history);

    public boolean editHistoty(History history);
}
