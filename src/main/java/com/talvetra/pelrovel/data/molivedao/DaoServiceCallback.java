/*
 * Abstract callback that BaseDAO.handleResult calls on the main thread with the container's entity
 * list, for every command except a count.
 */
package com.talvetra.pelrovel.data.molivedao;

import com.talvetra.pelrovel.data.molivedao.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 执行任务后,回调的po.　封装好的列表
 * @param <T>
 */
public abstract class DaoServiceCallback<T extends BaseEntity> implements Serializable{

    protected static final long serialVersionUID = 10000011L;

    public abstract void onCompleted( ArrayList<T> entityList);
}
