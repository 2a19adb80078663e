package com.peldevan.model.util;

import com.peldevan.model.config.IConfigModel;
import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.config.annotations.P;
import com.peldevan.model.config.annotations.VS;
import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.relations.RelationDescriber;
import com.peldevan.model.valueConverters.ADelegatedVC;
import com.peldevan.model.valueConverters.ValueConverterProxy;
import com.peldevan.model.valueConverters.exceptions.ValueConverterProxyException;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMReflectionUtil {
	private static Logger log = LoggerFactory.getLogger(CMReflectionUtil.class);
	
	/**
	 * Creates VC Proxy
	 * @param vcClass VC class for find "from" and "to" methods
	 * @param toSuppliers list of suppliers for "to" method, strong the same order as in method signature
	 * @param fromSuppliers list of suppliers for "from" method, strong the same order as in method signature
	 * @return ValueConverterProxy
	 * @throws ValueConverterProxyException
	 */
	public static <T> ValueConverterProxy<T> createVCProxy(Class<? extends ADelegatedVC<T>> vcClass, List<Supplier<?>> toSuppliers, List<Supplier<?>> fromSuppliers) throws ValueConverterProxyException {
		// "to" takes the value first and then the extra arguments, while "from" takes only the
		// extra arguments. For example, to(T v, int a, double b) pairs with from(int a, double b),
		// and each needs two suppliers.
		Method to = ReflectionUtil.getMethodByName(vcClass, "to");
		Method from = ReflectionUtil.getMethodByName(vcClass, "from");
		
		// check methods argument match
		if (!ReflectionUtil.checkMethodArgs(from, Arrays.copyOfRange(to.getParameterTypes(), 1, to.getParameterCount()) ) ) {
			// A signature mismatch only warns. The count checks below still throw.
			log.warn("Missmetch in agruments between 'from' and 'to' method in VC: {}", vcClass);
		}
		
		// check number of parameters
		if ((to.getParameterCount()-1) != toSuppliers.size()) 
			throw new ValueConverterProxyException("Wrong number of arguments in 'to' method. VC: " + vcClass.getName());
		
		if (from.getParameterCount() != fromSuppliers.size())
			throw new ValueConverterProxyException("Wrong number of arguments in 'from' method. VC: " + vcClass.getName());
		
		// TODO: check for suppliers to.get().getClass() = to.getParameterTypes.getClass == true
 
		try {
			// Every from-supplier is called once here, so each must already produce a value when
			// the proxy is created. Types are checked against the runtime classes of those values.
			// A null value throws NullPointerException, which the catch below does not wrap.
			ReflectionUtil.checkMethodArgsTypesMartch(from, fromSuppliers.stream().map(x -> x.get().getClass()).collect(Collectors.toList()).toArray(new Class<?>[] {}));
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			throw new ValueConverterProxyException(e.getMessage(), e);
		}
		
		return new ValueConverterProxy<T>(from, to, toSuppliers, fromSuppliers);
	}
	
	/**
	 * Create supplier list for given method
	 * @param method class and method for analize signature
	 * @param model for search CM parameters
	 * @return list of Suppliers
	 * @throws ProxyException 
	 */
	public static List<Supplier<?>> createArgumentSupplierList(Class<?> delegateClass, Method method, IConfigModel model) throws ProxyException {
		return createArgumentSupplierList(delegateClass, method, model, 0);
	}
	
	/**
	 * Create supplier list for given method
	 * @param method class and method for analize signature
	 * @param model for search CM parameters
	 * @param startPosition from which argument to start creating supplier
	 * @return list of Suppliers
	 * @throws ProxyException 
	 */
	public static List<Supplier<?>> createArgumentSupplierList(Class<?> delegateClass, Method method, IConfigModel model, int startPosition) throws ProxyException {
		List<Supplier<?>> result = new ArrayList<>();
		Parameter[] parameters = method.getParameters();
		// startPosition skips leading arguments the caller passes itself. A value equal to the
		// parameter count yields an empty list; a larger one throws.
		if (parameters.length < startPosition) throw new ProxyException("Unexpected number of arguments in " + delegateClass.getSimpleName() + "." + method.getName());
		for (int i = 0 + startPosition; i < parameters.length; i++) {
			try {
				result.add(createSupplier(parameters[i], model, method.getName()));
			} catch (ProxyException e) {
				// Rethrown with the delegate class name appended to the message.
				throw new ProxyException(e.getMessage() + ". Delegate: " + delegateClass.getSimpleName(), e);
			}
		}
		return result;
	}
	
	
	/**
	 * Creates supplier for given parameter. Parameter must be annotated with {@link P} or {@link VS} annotatin
	 * @param parameter parameter
	 * @return Supplier 
	 * @throws ProxyException 
	 */
	public static Supplier<?> createSupplier(Parameter parameter, IConfigModel model, String methodName) throws ProxyException {
		Annotation[] annotations = parameter.getAnnotations();
		// Exactly one annotation of any kind is allowed, so a parameter carrying @P plus any other
		// annotation is rejected.
		if (annotations.length != 1) throw new ProxyException("Argument must be annotated with just one of @P or @VS annotation. Param: " + parameter.getName() + "#" + methodName);
		if (annotations[0].annotationType() == P.class) {
			return createParameterSupplier( parameter.getAnnotation(P.class) , parameter, model, methodName);
		} else if (annotations[0].annotationType() == VS.class) {
			return createValueSourceSupplier( parameter.getAnnotation(VS.class) , parameter, model, methodName);
		}
		throw new ProxyException("Unsupported annotation type for argument '" + parameter.getName() + "' in '" + methodName);
	}
	
	/**
	 * Create parameter supplier from @P annotation argument
	 * @param pAnnotation annotation
	 * @param parameter parameter
	 * @param model CM
	 * @param methodName method name for detail exception
	 * @return supplier
	 * @throws ProxyException
	 */
	private static Supplier<?> createParameterSupplier(P pAnnotation, Parameter parameter, IConfigModel model, String methodName) throws ProxyException {
		IConfigParameter param = model.getParam(pAnnotation.param());
		if (param == null) throw new ProxyException("Annotation error in argument '" + parameter.getName() + "'. Parameter '" +  pAnnotation.param() + "' does not exist in ConfigModel");

		// "value" and "actual" read the parameter itself, so the argument type must accept the
		// parameter type. Any other type string names a no-argument method on the parameter
		// object.
		if (pAnnotation.type().equals("value") || pAnnotation.type().equals("actual")) { 
			if (!ReflectionUtil.isAssignableFrom(parameter.getType(), param.getType()))
				throw new ProxyException("Argument type error in '" + methodName + "' @P:" + param.getName() + "." + pAnnotation.type() + " [" + parameter.getType().getSimpleName() + " != " + param.getType().getSimpleName() + "]");
		} 
		
		if (pAnnotation.type().equals("value")) {
			// The supplier reads the parameter on every get, not once at creation.
			return () -> {return param.value();};
		} else if (pAnnotation.type().equals("actual")) {
			return () -> {return param.actual();};
		} else {
			
			Method m;
			try {
				// Looked up on the parameter's runtime class. Both an exception and a null result
				// mean the method was not found.
				m = ReflectionUtil.getMethodByName(param.getClass(), pAnnotation.type());
			} catch (IllegalArgumentException e) {
				throw new ProxyException("No such method '" + pAnnotation.type() + "' in parameter '" + pAnnotation.param() + "'");
			}
			if (m == null) throw new ProxyException("No such method '" + pAnnotation.type() + "' in parameter '" + pAnnotation.param() + "'");
			if (m.getParameterCount() > 0) throw new ProxyException("Custom method with parameter is not supported. '" + pAnnotation.type() + "' in parameter '" + pAnnotation.param());
			if (! ReflectionUtil.isAssignableFrom(parameter.getType(), m.getReturnType()))
				throw new ProxyException("Method type '" + pAnnotation.type() + "' in parameter '" + pAnnotation.param() + "' is not assignable for expected type '" + m.getReturnType() + "'");
			return () -> {
					try {
						return m.invoke(param);
					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
						// Wrapped unchecked because Supplier.get cannot throw checked exceptions.
						throw new RuntimeException(e);
					}
				};
		}
	}
	
	private static Supplier<?> createValueSourceSupplier(VS vsAnnotation, Parameter parameter, IConfigModel model, String methodName) throws ProxyException {
		throw new ProxyException("Parameter with VS annotation is not supported yet!");
	}
	
	
	/**
	 * Create proxy for method annotated with given relation and check return value
	 * @param describer relation for problem description
	 * @param returnType expected return type 
	 * @return method proxy
	 */
	public static <T> MethodProxy<T> createRelationParamMethodProxy(RelationDescriber describer, Class<T> returnType) throws ProxyException {
		// Exactly one method of the parameter's class must carry the relation annotation; zero or
		// several throw. All of that method's arguments come from suppliers, starting at position
		// 0.
		List<Method> methods = ReflectionUtil.getAnnotatedMethods(describer.getParameter().getClass(), describer.getType().getAnnotation());
		if (methods.size() != 1) throw new ProxyException("One method must be annotated with '" + describer.getType().getAnnotation().getSimpleName() + "' relation. found: " + methods.size());
		List<Supplier<?>> suppliers = createArgumentSupplierList(describer.getParameter().getClass(), methods.get(0), describer.getParameter().getConfigModel());
		return new MethodProxy<T>(describer.getParameter(), returnType, methods.get(0), suppliers);
	}
	
}
