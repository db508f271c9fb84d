/*
 * An adapter of Field rows whose sections and rows come from a BuilderDataSource; the one-argument
 * constructor passes null as the adapter's object.
 */
package com.renvofen.builder.form.builder;

import com.renvofen.builder.entities.Field;
import com.renvofen.utilities.android.AppAdapter;

public class BuilderFormAdapter<T> extends AppAdapter<T, Field> {

    public BuilderFormAdapter(BuilderDataSource<T> dataSource){
        this(null, dataSource);
    }

    public BuilderFormAdapter(T obj, BuilderDataSource<T> dataSource){
        super(obj, dataSource);
    }



    public static interface BuilderDataSource<T> extends AppAdapter.AppDataSource<T, Field> {


    }
}
