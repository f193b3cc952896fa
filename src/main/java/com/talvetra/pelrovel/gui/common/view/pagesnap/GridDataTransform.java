package com.talvetra.pelrovel.gui.common.view.pagesnap;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list for a horizontal grid that fills column by column, so that each page of
 * rows x columns reads row by row. The last page is filled up with nulls.
 */
public class GridDataTransform {

    public static <T> List<T> transform(List<T> source, int rows, int columns) {
        List<T> result = new ArrayList<>();
        if (source == null || rows <= 0 || columns <= 0) {
            return result;
        }
        int pageSize = rows * columns;
        int pages = (source.size() + pageSize - 1) / pageSize;
        for (int page = 0; page < pages; page++) {
            for (int column = 0; column < columns; column++) {
                for (int row = 0; row < rows; row++) {
                    int index = page * pageSize + row * columns + column;
                    result.add(index < source.size() ? source.get(index) : null);
                }
            }
        }
        return result;
    }
}
