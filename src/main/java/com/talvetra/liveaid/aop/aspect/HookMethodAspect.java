/*
 * Around advice for methods that carry HookMethod on themselves or on their declaring type. Woven
 * code gets the singleton through aspectOf(), and doHookMethod looks up the annotation on the
 * reflected method, then proceeds with the original call once either way.
 */
package com.talvetra.liveaid.aop.aspect;

import com.talvetra.liveaid.aop.annotation.HookMethod;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class HookMethodAspect extends BaseAspect {

    /**
     * This field is set to null before the static block runs, so the block's assignment stands;
     * moving this initializer below the block would reset it.
     */
    public static HookMethodAspect ajc$perSingletonInstance = null;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }

    }

    /**
     * This field has no initializer, so a failure cause stored by the static block is not
     * overwritten.
     */
    private static Throwable ajc$initFailureCause;

    /**
     * Static bridge that lets woven code call the private hookMethod on a given aspect instance.
     */
    public static void ajc$inlineAccessMethod$com_talvetra_liveaid_aop_aspect_HookMethodAspect$com_talvetra_liveaid_aop_aspect_HookMethodAspect$hookMethod(HookMethodAspect aspect,
            ProceedingJoinPoint joinPoint) throws Throwable {
        aspect.hookMethod(joinPoint);
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new HookMethodAspect();
    }

    /**
     * Throws NoAspectBoundException carrying the recorded cause when static setup failed.
     */
    public static HookMethodAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.talvetra.liveaid.aop.aspect.HookMethodAspect", ajc$initFailureCause);
        } else {
            return ajc$perSingletonInstance;
        }
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @Around("execution(!synthetic * *(..)) && onHookMethod()")
    public void doHookMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        hookMethod(joinPoint);

    }

    private void hookMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        Signature signature = joinPoint.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        HookMethod hookMethod = method.getAnnotation(HookMethod.class);
        if (hookMethod == null) {
            joinPoint.proceed();
            return;
        }
    String beforeMethod = hookMethod.beforeMethod();
    String afterMethod = hookMethod.afterMethod();

        joinPoint.proceed();

    }


    @Pointcut("@within(com.talvetra.liveaid.aop.annotation.HookMethod)||@annotation(com.talvetra.liveaid.aop.annotation.HookMethod)")
    public void onHookMethod() {
    }
}
