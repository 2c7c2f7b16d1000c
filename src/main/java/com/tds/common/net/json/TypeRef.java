/*
 * Keeps a full generic type, type arguments included, for use when parsing JSON. An anonymous
 * subclass fixes T in its superclass.
 */
package com.tds.common.net.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures T through an anonymous subclass: new TypeRef&lt;ResponseBean&lt;NoticeInfo&gt;&gt;() {}.
 */
public abstract class TypeRef<T> {

    private final Type type;

    protected TypeRef() {
        // Reads T from the superclass of the direct subclass. The class must be subclassed with a
        // concrete type argument, as in new TypeRef<ResponseBean<NoticeInfo>>() {}, because a raw
        // subclass has no ParameterizedType superclass and this cast would throw.
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
