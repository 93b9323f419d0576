/*
 * Describes one annotated member, a field or a setter method, of an object whose options are
 * parsed with JCommander. getDescriptors collects one descriptor per annotated field and method,
 * and the instance methods then report the member's name and types and get or set its value
 * through reflection. A descriptor holds either a ParamSpec built from Parameter or
 * ParametersDelegate, or a DynamicParameter; for a method member, get caches the getter it finds.
 */
package app.settings;

import com.beust.jcommander.DynamicParameter;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.ParametersDelegate;
import com.beust.jcommander.internal.Lists;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ParamDescriptor {
    public ParamSpec spec;
    public Method method;
    public Field field;
    public Method getter;
    public DynamicParameter dynamic;
    
    
    /**
     * One of field and method is expected to be non-null; the field is made accessible here so
     * that later get and set calls can reach private fields.
     */
    public ParamDescriptor(ParamSpec spec, DynamicParameter dynamic, Field field, Method method) {
        this.spec = spec;
        this.method = method;
        this.field = field;
        if (field != null) {
            this.field.setAccessible(true);
        }

        this.dynamic = dynamic;
    }
    
    /**
     * Walks from the object's class up to Object: every field first, then every method, subclass
     * members before superclass members. If a member carries several annotations, Parameter wins
     * over ParametersDelegate, which wins over DynamicParameter. A null object throws.
     */
    public static List<ParamDescriptor> getDescriptors(Object object) {
        List<ParamDescriptor> result = Lists.newArrayList();

        Class<?> cls = object.getClass();

        // The loop stops at Object, so members declared by Object itself are never scanned; for a
        // plain Object instance the result is empty.
        while (!Object.class.equals(cls)) { // Traverse class hierarchy
            // Add all fields
            for (Field field : cls.getDeclaredFields()) { // Traverse fields
                Annotation p = field.getAnnotation(Parameter.class);
                Annotation dp = field.getAnnotation(DynamicParameter.class);
                Annotation dlp = field.getAnnotation(ParametersDelegate.class);

                if (p != null) {
                    result.add(new ParamDescriptor(new ParamSpec((Parameter) p), null, field, null));
                } else if (dlp != null) {
                    result.add(new ParamDescriptor(new ParamSpec((ParametersDelegate) dlp), null, field, null));
                } else if (dp != null) {
                    result.add(new ParamDescriptor(null, (DynamicParameter) dp, field, null));
                }
            }

            cls = cls.getSuperclass();
        }

        // Add all methods
        cls = object.getClass();

        while (!Object.class.equals(cls)) { // Traverse superclasses
            for (Method method : cls.getDeclaredMethods()) { // Traverse methods
                Annotation p = method.getAnnotation(Parameter.class);
                Annotation dp = method.getAnnotation(DynamicParameter.class);
                Annotation dlp = method.getAnnotation(ParametersDelegate.class);

                if (p != null) {
                    result.add(new ParamDescriptor(new ParamSpec((Parameter) p), null, null, method));
                } else if (dlp != null) {
                    result.add(new ParamDescriptor(new ParamSpec((ParametersDelegate) dlp), null, null,
                            method));
                } else if (dp != null) {
                    result.add(new ParamDescriptor(null, (DynamicParameter) dp, null, method));
                }
            }

            cls = cls.getSuperclass();
        }

        return result;
    }

    public ParamSpec getSpec() {
        return spec;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (ParamDescriptor.class != obj.getClass()) {
            return false;
        }
        ParamDescriptor other = (ParamDescriptor) obj;
        if (field == null) {
            if (other.field != null) {
                return false;
            }
        } else if (!field.equals(other.field)) {
            return false;
        }
        if (method == null) {
            if (other.method != null) {
                return false;
            }
        } else if (!method.equals(other.method)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((field == null) ? 0 : field.hashCode());
        result = prime * result + ((method == null) ? 0 : method.hashCode());
        return result;
    }

    /**
     * For a method this is the generic type of its first parameter, so the method must take at
     * least one argument; for example setHosts(List<String>) gives List<String>.
     */
    public Type getGenericType() {
        Type result;

        if (method != null) {
            result = method.getGenericParameterTypes()[0];
        } else {
            result = field.getGenericType();
        }

        return result;
    }

    public String getName() {
        String result;

        if (method != null) {
            result = method.getName();
        } else {
            result = field.getName();
        }

        return result;
    }

    /**
     * Only fields report an element type: a field declared List<String> gives String.class, while
     * List<List<String>> gives null because its type argument is itself parameterized, not a
     * Class.
     */
    public Type getElementType() {
        if (method != null) {
            return null;
        }

        if (field.getGenericType() instanceof ParameterizedType) {
            Type t = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            if (t instanceof Class<?>) {
                return t;
            }
        }
        return null;

    }

    /**
     * Like getGenericType but erased: setHosts(List<String>) gives List.class.
     */
    public Class<?> getType() {
        Class<?> result;

        if (method != null) {
            result = method.getParameterTypes()[0];
        } else {
            result = field.getType();
        }

        return result;
    }

    public Parameter getParameter() {
        return spec.getParameter();
    }

    /**
     * For a setter, the getter name is made by replacing the first letter with g, so setPort
     * becomes getPort, looked up among public methods. If none exists, it falls back to a declared
     * field named from the fourth character on, with that character lowercased: setPort reads the
     * field port. A missing or unreadable fallback field leaves the result null; other reflection
     * failures become ParameterException.
     */
    public Object get(Object object) {
        Object result = null;

        try {
            if (method != null) {
                if (getter == null) {
                    getter = method.getDeclaringClass().getMethod("g" + method.getName().substring(1));
                }

                result = getter.invoke(object);
            } else {
                result = field.get(object);
            }
        } catch (SecurityException e) {
            throw new ParameterException(e);
        } catch (NoSuchMethodException e) {
            String methodName = method.getName();
            String fieldName =
                    Character.toLowerCase(methodName.charAt(3)) + methodName.substring(4);
            Class<?> declaringClass = method.getDeclaringClass();
            Field declaredField = null;
            try {
                declaredField = declaringClass.getDeclaredField(fieldName);

                if (declaredField != null) {
                    declaredField.setAccessible(true);
                    result = declaredField.get(object);
                }
            } catch (NoSuchFieldException e2) {
                // Ignored
            } catch (IllegalAccessException e2) {
                // Ignored
            }
        } catch (IllegalArgumentException e) {
            throw new ParameterException(e);
        } catch (IllegalAccessException e) {
            throw new ParameterException(e);
        } catch (InvocationTargetException e) {
            throw new ParameterException(e);
        }

        return result;
    }

    /**
     * Reads spec, so it needs a descriptor built with a ParamSpec; dynamic-parameter descriptors
     * carry a null spec.
     */
    public boolean hasDefaultValue() {
        return spec.getDefaultValue() != null;
    }

    /**
     * When the setter itself throws ParameterException, it is rethrown unwrapped so the setter's
     * own validation message reaches the caller; any other failure is wrapped in a new
     * ParameterException.
     */
    public void set(Object parent, Object value) {
        try {
            if (method != null) {
                method.invoke(parent, value);
            } else {
                field.set(parent, value);
            }
        } catch (IllegalArgumentException e) {
            throw new ParameterException(e);
        } catch (IllegalAccessException e) {
            throw new ParameterException(e);
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof ParameterException) {
                throw (ParameterException) e.getTargetException();
            } else {
                throw new ParameterException(e);
            }
        }
    }

    public DynamicParameter getDynamicParameter() {
        return dynamic;
    }
}
