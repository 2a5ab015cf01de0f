/*
 * Walks, by reflection, the types reachable from the fields of the superclasses of each entity
 * class in the DAO session, and records any concrete type that is not Serializable or has no
 * public no-argument constructor. runCheck resets the run state, loads the base classes and starts
 * from base-class fields marked SerializedField. From there, checkClass recurses through each
 * concrete type's non-static, non-transient fields, and checkGenericTypes and checkTypeArgument
 * feed type arguments back into checkClass. Failures go to the report buffer and set the failed
 * flag, and each examined type joins the visited list. getInstance fills the shared ignore list,
 * and the report and result writers read state that runCheck creates.
 */
package com.path.util.db;

import com.path.dao.mastersession.DaoSession;
import com.path.messagebase.pojo.PathMessage;
import com.path.model.DbHelper;
import com.path.server.path.model2.Workout;

import com.path.dao.annotations.SerializedField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import roboguice.util.Ln;

public class SanityCheck {
	
	private static final boolean debugEnabled = false;
	
	private static SanityCheck instance;
	
	/**
	 * Lazily creates the single instance; the static ignore list is filled only inside this first
	 * call, so it stays empty until getInstance has run at least once.
	 */
	public static SanityCheck getInstance() {
		if (instance == null) {
			instance = new SanityCheck();
			
			// add ignored classes here
			ignoredTypes.add(Integer.class);
			// Ignored types are still added to the visited list by checkClass but are never
			// inspected, so they cannot fail the check and their fields are not followed from
			// them.
			ignoredTypes.add(int.class);
			ignoredTypes.add(Boolean.class);
			ignoredTypes.add(boolean.class);
			ignoredTypes.add(Float.class);
			ignoredTypes.add(float.class);
			ignoredTypes.add(Long.class);
			ignoredTypes.add(long.class);
			ignoredTypes.add(Double.class);
			ignoredTypes.add(double.class);
			
			ignoredTypes.add(Object.class);
			ignoredTypes.add(String.class);
			
			ignoredTypes.add(SimpleDateFormat.class);
			ignoredTypes.add(PathMessage.class);
			ignoredTypes.add(Workout.TimePixelPoint.class);
		}
		return instance;
	}
	
	/**
	 * Superclasses of all entity classes known to the DAO session.
	 */
	private static ArrayList<Class> baseClasses;
	
	/**
	 * Reads the private entityToDao map of DaoSession's superclass by reflection and keeps the
	 * superclass of each key, so two entities sharing one superclass add it twice; the second pass
	 * then finds its field types already visited. If the field lookup or read fails, the trace is
	 * printed and baseClasses keeps its earlier value, which is null before the first successful
	 * load.
	 */
	private static void loadBaseClasses() {
		try {
			DaoSession session = DbHelper.getInstance().getDaoSession();
			java.lang.reflect.Field entityToDaoField = DaoSession.class.getSuperclass().getDeclaredField("entityToDao");
			entityToDaoField.setAccessible(true);
			
			@SuppressWarnings("unchecked")
			Map<Class, Object> entityToDao = (Map<Class, Object>) entityToDaoField.get(session);
			
			baseClasses = new ArrayList<Class>();
			for (Class entityClass : entityToDao.keySet()) {
				baseClasses.add(entityClass.getSuperclass());
			}			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Types already examined in the current run; checking membership before recursing stops cycles
	 * such as a class holding a field of its own type, and a failing type is reported once,
	 * against the first class that reached it.
	 */
	private ArrayList<Class> visitedClasses;
	
	private static final ArrayList<Class> ignoredTypes = new ArrayList<Class>();
	
	/**
	 * Failure messages of the current run, one per line; null until runCheck first runs.
	 */
	private StringBuilder report;
	
	private boolean failed = false;

	
	public void logReport() {
		writeReport(null);
	}
	
	/**
	 * A null stream sends the report to the error log; otherwise the bytes are written in the
	 * platform default charset and the stream is closed here, so the caller must not reuse it.
	 */
	public void writeReport(OutputStream os) {
		if (os == null) { 
			Ln.e(report.toString());
		} else {
			try {
				os.write(report.toString().getBytes());
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void logResult() {
		writeVisitedClasses(null);
	}
	
	/**
	 * The file is created if absent, and the stream opened here is closed by writeVisitedClasses;
	 * any failure, such as a missing parent directory, is only printed.
	 */
	public void writeResultToFile(String path) {
		try {
			File f = new File(path);
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			writeVisitedClasses(fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void writeVisitedClasses(OutputStream os) {
		String visited = describeVisitedClasses();
		if (os == null) {
			Ln.i(visited);
		} else {
			try {
				os.write(visited.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Needs visitedClasses from a prior runCheck; emits one canonical name per line with a
	 * ".class," suffix, e.g. a visited Workout gives "com.path.server.path.model2.Workout.class,",
	 * while local or anonymous classes have no canonical name and appear as "null.class,".
	 */
	private String describeVisitedClasses() {
		StringBuilder builder = new StringBuilder();
		for (Class c : visitedClasses) {
			builder.append(c.getCanonicalName()).append(".class,\n");
		}
		return builder.toString();
	}

	/**
	 * Logs the report and throws a RuntimeException when any type fails, and never writes the
	 * visited list.
	 */
	public void test() {
		runCheck(true, true, false);
	}
	
	public void runCheck(boolean failTestOnError, boolean writeReport, boolean writeResult) {
		
		SanityCheck.loadBaseClasses();
		// Resetting before the walk keeps failures and visited types from an earlier run on this
		// instance out of this run.
		failed = false;
		visitedClasses = new ArrayList<Class>();
		report = new StringBuilder();
		
		log("Starting sanity check...");
		
		for (Class c : baseClasses) {
			log("Checking base class %s...", c.getCanonicalName());
			// Only base-class fields carrying SerializedField are followed here, whatever their
			// modifiers; deeper types have every non-static, non-transient field followed instead.
			for (Field f : c.getDeclaredFields()) {
				log("Checking field %s (type: %s)...", f.getName(), f.getType().getCanonicalName());
				if (f.getAnnotation(SerializedField.class) != null) {
					log("Field %s is serializable, checking its type", f.getName());
					checkClass(f.getType(), c);
					checkGenericTypes(f, c);
				}
			}
			log("Base class %s is ok :)", c.getCanonicalName());
		}
		
		log("Sanity check finished");
		
		// The report is logged before the exception is thrown, so when the check throws, the
		// visited list is not written even if writeResult is set.
		if (failed) {
			if (writeReport) {
				logReport();
			}
			if (failTestOnError) {
				throw new RuntimeException("Sanity check failed");
			}
		}
		
		if (writeResult) {
			logResult();	
		}
	}
	
	private void checkClass(Class type, Class baseClass) {
		// The type is marked visited before it is checked, so a failing or ignored type is not
		// checked again later in the run.
		if (visitedClasses.contains(type)) return;
		visitedClasses.add(type);
		
		
		// Interfaces also carry the abstract modifier, so a field typed as List or Map goes to
		// checkAbstractClass and only its type arguments are checked, through checkGenericTypes.
		if (!ignoredTypes.contains(type) && !type.isEnum()) {
			if (Modifier.isAbstract(type.getModifiers())) {
				checkAbstractClass(type, baseClass);
			} else {
				log("Checking class %s for serialization...", type.getCanonicalName());
				
				try {
					// isAssignableFrom also finds Serializable inherited from a superclass
					// or a superinterface.
					if (!Serializable.class.isAssignableFrom(type)) {
						throw new NotSerializableException("No serializable interface found for class " + type.getCanonicalName() + " in class " + baseClass.getCanonicalName());
					}
					
					// getConstructor with no parameter types finds only a public no-argument
					// constructor and otherwise throws NoSuchMethodException, which lands in the
					// catch reporting a missing empty constructor.
					Constructor c = type.getConstructor((Class[]) null);
					if (!Modifier.isPublic(c.getModifiers())) {
						throw new NoSuchMethodException();
					}
					
					Class componentType = type.getComponentType();
					if (componentType != null && !visitedClasses.contains(componentType)) {
						checkClass(componentType, type);
					}
					
					// getDeclaredFields excludes inherited fields, so a superclass's fields are
					// not followed from here; static and transient fields are skipped because
					// default Java serialization does not write them.
					for (Field f : type.getDeclaredFields()) {
						int modifiers = f.getModifiers();
						if (Modifier.isTransient(modifiers) || Modifier.isStatic(modifiers)) continue;
						
						log("Checking field %s (type: %s) of class %s", f.getName(), f.getType().getCanonicalName(), type.getCanonicalName());
						checkClass(f.getType(), type);
						checkGenericTypes(f, type);
					}
					
					log("Class %s is serializable :)", type.getCanonicalName());
				} catch (NoSuchMethodException e) {
					String msg = "No empty public constructor for class " + type.getCanonicalName() + " in class " + baseClass.getCanonicalName();
					Ln.e(msg);
					report.append(msg).append("\n");
					failed = true;
				} catch (NotSerializableException e) {
					Ln.e(e.getMessage());
					report.append(e.getMessage()).append("\n");
					failed = true;
				}
			}
		}
	}
	
	/**
	 * A field type that isn't parameterized throws ClassCastException, which is swallowed. A
	 * parameterized type argument is checked together with its own arguments; wildcards and type
	 * variables are skipped.
	 */
	private void checkGenericTypes(Field f, Class baseClass) {
		try {
			ParameterizedType pt = (ParameterizedType) f.getGenericType();
			for (Type t : pt.getActualTypeArguments()) {
				checkTypeArgument(t, f, baseClass);
			}
		} catch (Exception e) {
			// ignored
		}
	}
	
	/**
	 * A class argument is checked directly; a parameterized argument checks its raw type and then
	 * each of its own arguments, so Map<String, List<Workout>> reaches String (ignored), List
	 * (abstract) and Workout. Other kinds of type fall through with nothing checked.
	 */
	private void checkTypeArgument(Type t, Field f, Class baseClass) {
		if (t instanceof Class) {
			log("Generic type for field %s: %s", f.getName(), ((Class) t).getCanonicalName());
			checkClass((Class) t, baseClass);
		} else if (t instanceof ParameterizedType) {
			ParameterizedType p = (ParameterizedType) t;
			checkTypeArgument(p.getRawType(), f, baseClass);
			for (Type a : p.getActualTypeArguments()) {
				checkTypeArgument(a, f, baseClass);
			}
		}
	}
	
	/**
	 * Abstract types are counted as passing without any subclass being checked.
	 */
	private void checkAbstractClass(Class type, Class baseClass) {
		log("Checking abstract class %s and child for serialization...", type.getCanonicalName());
		log("NOT implemented right now :/");	
		
		log("Class %s is serializable :)", type.getCanonicalName());
	} 
	
	/** Extended logging, switched off */
	private static void log(Object message, Object... objects) {
	}
}
