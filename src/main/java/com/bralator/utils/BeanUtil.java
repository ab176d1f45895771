/*
 * Reflection and serialization helpers for JavaBean-style objects. Properties are read and written
 * by building "get" and "set" names from field names and invoking public methods. Those methods
 * are located by getMethod, which falls back to a manual compatibility scan when the exact
 * signature lookup fails. copyObject creates the target through a public constructor and copies
 * each declared field of the source through its getter and setter. cloneBean first round-trips the
 * source through Java serialization to get a deep copy and then copies it the same way. Most
 * failures are logged and then either become null or are wrapped in the library's own exceptions.
 */
package com.bralator.utils;

import com.bralator.exception.InstanceClassException;
import com.bralator.exception.InvokeMethodException;
import com.bralator.exception.NoSuchReflectException;
import com.bralator.log.RuntimeLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class BeanUtil
{

    private static final RuntimeLogger logger = RuntimeLogger.getLog(BeanUtil.class);

    /**
     * Logs and returns null when no class with that name can be loaded.
     */
    public static Class<?> getClassForName(String name)
    {
        Class<?> cls = null;
        try
        {
            cls = Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            logger.e(e);
        }
        return cls;
    }

    /**
     * Only fields declared directly on clazz are found, not inherited ones; a null class or a
     * missing field gives null.
     */
    public static Field getField(Class<?> clazz, String name)
    {
        Field field = null;
        if (clazz != null)
        {
            try
            {
                field = clazz.getDeclaredField(name);
            }
            catch (NoSuchFieldException e)
            {
                logger.e(e);
            }
        }
        return field;
    }

    /**
     * exclude is matched with String.contains, so one string can list several names: with
     * "id,name", fields "id" and "name" are skipped, and so is any field whose name occurs inside
     * that string.
     */
    public static Field[] getFields(Class<?> clazz, String exclude)
    {
        List<Field> fs = new ArrayList<Field>();

        // getDeclaredFields includes private and static fields of this class but none from its
        // superclasses.
        Field[] all = clazz.getDeclaredFields();

        for (Field field : all)
        {
            String fname = field.getName();
            if (StringUtil.isNotEmpty(exclude) && exclude.contains(fname))
            {
                continue;
            }

            fs.add(field);
        }

        return fs.toArray(new Field[fs.size()]);
    }

    public static Field[] getFields(Class<?> clazz)
    {
        return getFields(clazz, "");
    }

    public static <T> T instanceClass(Class<T> clazz, Object... params) throws InstanceClassException
    {
        // Constructor parameter types are taken from the runtime classes of the arguments. An
        // Integer argument therefore does not match an int or Number parameter, and a null
        // argument throws NullPointerException here.
        Class<?>[] cls = new Class[params.length];
        for (int i = 0; i < cls.length; i++)
        {
            cls[i] = params[i].getClass();
        }

        T obj = null;
        try
        {
            // getConstructor only finds public constructors; with no arguments the class needs a
            // public no-argument constructor.
            Constructor<T> ctr = clazz.getConstructor(cls);
            obj = ctr.newInstance(params);
        }
        catch (InvocationTargetException e)
        {
            logger.e(e);
            throw new InstanceClassException(e);
        }
        catch (NoSuchMethodException e)
        {
            logger.e(e);
            throw new InstanceClassException(e);
        }
        catch (InstantiationException e)
        {
            logger.e(e);
            throw new InstanceClassException(e);
        }
        catch (IllegalAccessException e)
        {
            logger.e(e);
            throw new InstanceClassException(e);
        }
        return obj;
    }

    /**
     * Null values are skipped, so copying never clears a property on the target; a missing setter
     * or a failing call is only logged.
     */
    public static void setProperty(Object bean, String name, Object value)
    {
        if (value != null)
        {
            try
            {
                invoke(bean, getXetName(name, "set"), value);
            }
            catch (NoSuchReflectException e)
            {
                logger.d(e);
            }
            catch (InvokeMethodException e)
            {
                logger.d(e);
            }
        }
    }

    /**
     * Returns null both when the getter returns null and when no matching getter exists or it
     * fails.
     */
    public static Object getProperty(Object bean, String name)
    {
        try
        {
            return invoke(bean, getXetName(name, "get"));
        }
        catch (NoSuchReflectException e)
        {
            logger.d(e);
        }
        catch (InvokeMethodException e)
        {
            logger.d(e);
        }
        return null;
    }

    public static Object invoke(Object target, String method, Object... params) throws
                                NoSuchReflectException, InvokeMethodException
    {
        // If no method fits, getMethod throws NoSuchReflectException and this method passes it on
        // to the caller.
        Method m = getMethod(target, method, params);

        try
        {
            // An exception thrown inside the target method arrives wrapped in
            // InvocationTargetException and is wrapped again as InvokeMethodException.
            return m.invoke(target, params);
        }
        catch (InvocationTargetException e)
        {
            logger.d(e);
            throw new InvokeMethodException(e);
        }
        catch (IllegalAccessException e)
        {
            logger.d(e);
            throw new InvokeMethodException(e);
        }
    }

    // Builds an accessor name such as "getName" from "name" and "get"
    private static String getXetName(String name, String xet)
    {
        // The name must be non-empty, because fns[0] is read unconditionally.
        char[] fns = name.toCharArray();
        StringBuilder build = new StringBuilder();
        build.append(xet);
        // Title-cases the first character and appends the rest unchanged; for example, "userId"
        // with "get" gives "getUserId".
        build.append(Character.toTitleCase(fns[0]));
        build.append(fns, 1, fns.length - 1);
        return build.toString();
    }

    public static Method getMethod(Object target, String name, Object... params) throws
                                   NoSuchReflectException
    {
        Class<?> clazz = target.getClass();
        Class<?>[] cls = null;

        if (params != null)
        {
            cls = new Class<?>[params.length];
            for (int i = 0; i < cls.length; i++)
            {
                // A null argument leaves a null slot; the fallback scan below lets a null fit any
                // non-primitive parameter.
                if (params[i] == null)
                {
                    cls[i] = null;
                    continue;
                }
                cls[i] = params[i].getClass();
            }
        }

        try
        {
            // The exact lookup needs the declared parameter types to equal the argument classes,
            // so a setter taking int is not found here for an Integer value and is left to the
            // scan.
            return clazz.getMethod(name, cls);
        }
        catch (NoSuchMethodException e)
        {
            // Scans all public methods, including inherited ones, and takes the first whose name
            // and parameters fit; with overloads the choice depends on the order getMethods
            // returns.
            for (Method m : clazz.getMethods())
            {
                if (m.getName().equals(name) && isCompatible(m.getParameterTypes(), params))
                {
                    return m;
                }
            }
            logger.e(e);
            throw new NoSuchReflectException(e);
        }
    }

    // True when each value can be passed to the parameter of the same position
    private static boolean isCompatible(Class<?>[] types, Object[] params)
    {
        // A null argument array counts as zero arguments.
        int n = params == null ? 0 : params.length;
        if (types.length != n)
        {
            return false;
        }
        for (int i = 0; i < n; i++)
        {
            Class<?> t = types[i];
            Object v = params[i];
            if (v == null)
            {
                if (t.isPrimitive())
                {
                    return false;
                }
                continue;
            }
            // A primitive parameter accepts only its own wrapper: an Integer fits int but not
            // long.
            if (t.isPrimitive())
            {
                if (!((t == int.class && v instanceof Integer) || (t == long.class && v instanceof Long)
                      || (t == boolean.class && v instanceof Boolean)
                      || (t == double.class && v instanceof Double)
                      || (t == float.class && v instanceof Float)
                      || (t == short.class && v instanceof Short)
                      || (t == byte.class && v instanceof Byte)
                      || (t == char.class && v instanceof Character)))
                {
                    return false;
                }
            }
            else if (!t.isInstance(v))
            {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <E> E cloneBean(E src) throws Exception
    {
        // The runtime class of src becomes the target class, so src must not be null here.
        return cloneBean(src, (Class<E>) src.getClass());
    }

    public static <E> E cloneBean(Object src, Class<E> desc) throws Exception
    {
        E o = null;
        if (src != null && desc != null)
        {
            // A non-serializable source throws NotSerializableException before any stream is
            // opened; a null src or desc skips everything and returns null.
            if (!Serializable.class.isInstance(src))
            {
                throw new NotSerializableException();
            }

            ByteArrayOutputStream bo = new ByteArrayOutputStream();

            try
            {
                // Writing to and reading back from an in-memory buffer yields a deep copy that
                // shares no nested objects with src. copyObject then maps it onto desc, which may
                // be a different class.
                ObjectOutputStream oo = new ObjectOutputStream(bo);
                oo.writeObject(src);

                ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
                ObjectInputStream oi = new ObjectInputStream(bi);
                Object srcObj = oi.readObject();

                o = copyObject(srcObj, desc);
            }
            catch (Exception e)
            {
                logger.e(e);
                throw e;
            }
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    public static <E> E copyObject(E src) throws InstanceClassException
    {
        return copyObject(src, (Class<E>) src.getClass());
    }

    public static <E> E copyObject(Object src, Class<E> desc) throws InstanceClassException
    {
        if (src == null || desc == null)
        {
            return null;
        }

        Class<?> srcCls = src.getClass();

        // Needs a public no-argument constructor on desc.
        E eobj = instanceClass(desc);

        // Fields come from the source's class. A field without a public getter on the source or a
        // setter on the target is silently skipped, as is any field whose value is null.
        for (Field field : BeanUtil.getFields(srcCls))
        {
            String name = field.getName();
            Object value = getProperty(src, name);
            setProperty(eobj, name, value);
        }
        return eobj;
    }

    /**
     * Reads the generic type arguments of the direct superclass declaration; for class X extends
     * Base<User, Long>, index 0 gives User and index 1 gives Long.
     */
    public static Class<?> getActualType(Class<?> clazz, int index)
    {

        Type genType = clazz.getGenericSuperclass();

        // A raw or non-generic superclass, an out-of-range index, or an argument that is not a
        // plain class (a type variable or nested generic) all give Object.class.
        if (!(genType instanceof ParameterizedType))
        {
            return Object.class;
        }

        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

        if (index >= params.length || index < 0)
        {
            return Object.class;
        }

        if (!(params[index] instanceof Class<?>))
        {
            return Object.class;
        }

        return (Class<?>) params[index];
    }

}
