/*
 * Around advice for constructors and methods carrying AidNonNull. Before the body runs it scans
 * the arguments, and if any is null or an empty String it returns null without proceeding.
 * LiveaidDebugger.enabled picks which scan runs: debug logs the full call with its arguments,
 * release stops at the first bad one, and both give the same verdict. The singleton comes from
 * aspectOf() and is set up in the static block.
 */
package com.talvetra.liveaid.aop.aspect;

import android.text.TextUtils;

import com.talvetra.liveaid.utils.LiveaidDebugger;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * desc:checkout the method and constructor whether has param is null, if it has, do not execute it that
 * function body's code.
 */

@Aspect
public class NonNullAspect extends BaseAspect {
    /**
     * Public no-argument constructor, through which the static block builds the singleton.
     */
    public NonNullAspect() {
    }

    //使用execution的方式针对有注解的构造函数进行批量的动态代理
    @Pointcut("execution(@com.talvetra.liveaid.aop.annotation.AidNonNull *.new(..))")
    public void constructorAnnotated() {
    }

    //使用execution的方式针对有注解的method进行批量的动态代理
    @Pointcut("execution(@com.talvetra.liveaid.aop.annotation.AidNonNull * *(..))")
    public void methodAnnotated() {
    }

    /**
     * This field is set to null before the static block assigns it, and that textual order keeps
     * the instance in place.
     */
    public static NonNullAspect ajc$perSingletonInstance = null;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }

    }

    private static Throwable ajc$initFailureCause;

    public static boolean ajc$inlineAccessMethod$com_talvetra_liveaid_aop_aspect_NonNullAspect$com_talvetra_liveaid_aop_aspect_NonNullAspect$debug(NonNullAspect aspect,
            ProceedingJoinPoint joinPoint) {
        return aspect.debug(joinPoint);
    }

    public static boolean ajc$inlineAccessMethod$com_talvetra_liveaid_aop_aspect_NonNullAspect$com_talvetra_liveaid_aop_aspect_NonNullAspect$release(NonNullAspect aspect,
            ProceedingJoinPoint joinPoint) {
        return aspect.release(joinPoint);
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new NonNullAspect();
    }

    /**
     * Woven call sites obtain the aspect here, and a failed static setup surfaces as
     * NoAspectBoundException with its cause.
     */
    public static NonNullAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.talvetra.liveaid.aop.aspect.NonNullAspect", ajc$initFailureCause);
        } else {
            return ajc$perSingletonInstance;
        }
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @Around("methodAnnotated() || constructorAnnotated()")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        //进入函数的时候，我们要拿到函数的参数，所有的参数都非空才允许进入
        //否则就不该进入
        boolean isSkip = false;
        if (LiveaidDebugger.enabled) {
            isSkip = debug(joinPoint);
        } else {
            isSkip = release(joinPoint);
        }
        // Skipping returns null without proceed, so the body never runs and a caller expecting a
        // reference result receives null. A call with no arguments always proceeds.
        if (isSkip) {
            return null;
        }
        return joinPoint.proceed();
    }


    /**
     * debug模式下，输出一些东西
     *
     * @param joinPoint
     * @return
     */
    private boolean debug(ProceedingJoinPoint joinPoint) {

        boolean hasNull = false; //是否存在null值
        // 获取切入点的签名
        Signature signature = joinPoint.getSignature();
        Signature msig = signature;

        // 通过签名获取被调用方法的信息
        String className = msig.getDeclaringType().getSimpleName();
        String methodName = msig.getName();

        StringBuilder builder = new StringBuilder();

        // 获取入参的值
        builder.append(methodName);
        Object[] args = joinPoint.getArgs();
        builder.append("(");
        // Unlike release, this loop does not break, so every argument appears in the log line.
        for (int i = 0; i < args.length; i++) {
            Object object = args[i];
            if (object == null) {
                builder.append("null");
                hasNull = true;
            } else if (object instanceof String && TextUtils.isEmpty((String) object)) {
                builder.append("null");
                hasNull = true;
            } else {
                builder.append(object);
            }
            // A comma goes after every argument but the last.
            if (i != args.length - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        log.debug("llc------- " + className + "." + builder.toString());
        return hasNull;
    }

    /**
     * release模式下，不输出东西
     *
     * @param joinPoint
     * @return
     */
    private boolean release(ProceedingJoinPoint joinPoint) {
        boolean hasNull = false; //是否存在null值
        Object[] args = joinPoint.getArgs();
        // The loop stops at the first null or empty String, since one is enough to skip the call.
        for (int i = 0; i < args.length; i++) {
            Object object = args[i];
            if (object == null) {
                hasNull = true;
                break;
            } else if (object instanceof String && TextUtils.isEmpty((String) object)) {
                hasNull = true;
                break;
            }

        }
        return hasNull;
    }

}
