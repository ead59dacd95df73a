/* Stand-in for the AWS Lambda invoker SDK's @LambdaFunction: marks an interface method as a cloud
   function called by its method name (see LambdaInvokerFactory). */
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
}
