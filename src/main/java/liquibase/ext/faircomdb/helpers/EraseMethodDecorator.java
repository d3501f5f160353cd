/*
 * Wraps an object in a dynamic proxy for one interface, so that calls to one named method are
 * swallowed while every other call is forwarded to the wrapped object. Matching is by method name
 * only, so all overloads of that name are erased. When a forwarded call fails, the proxy rethrows
 * the target's own exception instead of the reflection wrapper.
 */
package liquibase.ext.faircomdb.helpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class EraseMethodDecorator implements InvocationHandler {
    private final Object target;
    private final String methodName;

    private EraseMethodDecorator(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals(methodName)) {
            return new Object(); //  Erased method: skip the call on the target and return a placeholder object.
        } else {
            try {
                //  Unwrap the InvocationTargetException and re-throw the exception that caused the InvocationTargetException.
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                InvocationTargetException root;
                // Walks down while the cause is exactly InvocationTargetException, not a subclass;
                // e.g. ITE(ITE(SQLException)) stops at the inner ITE, and its SQLException is
                // thrown.
                for (root = e; root != null && root.getCause() != null && root.getCause().getClass() == InvocationTargetException.class; root = (InvocationTargetException) root.getCause()) ;
                if (root.getCause() != null) {
                    throw root.getCause();
                }
                // Reached only when the innermost wrapper has no cause, so the wrapper itself is
                // thrown.
                throw root;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <I> I decorate(Object object, Class<I> iface, String methodName){
        // Any of these inputs leaves the object unwrapped and returns it unchanged.
        if (object == null ||
                iface == null ||
                !iface.isInterface() ||
                methodName.isBlank()) {
            return (I) object;
        }

        // The proxy implements only iface, so callers can reach only that interface's methods.
        return (I) Proxy.newProxyInstance(iface.getClassLoader(),
                new Class[]{iface},
                new EraseMethodDecorator(object, methodName));
    }
}
