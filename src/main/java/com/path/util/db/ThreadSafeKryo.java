/*
 * Converts database values to bytes and back with Kryo for DbUtils, using one Kryo per thread from
 * kryoHolder because a Kryo instance keeps per-operation state. Both directions write or read the
 * class together with the object, so deserialize does not use its clazz argument. serialize
 * borrows a reusable byte stream from the pool and returns it in a finally block. Both directions
 * log an IllegalArgumentException and return null, while other exceptions propagate.
 * MyClassResolver logs registrations, and TheDateSerializer supplies the starting object when a
 * TheDate is read.
 */
package com.path.util.db;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.pojo.PathMessage;
import com.path.common.util.Ln;
import com.path.pools.ReusableByteArrayOutputStreamPool;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.Ambient;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.PersonMetadata;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.StickerPack;
import com.path.server.path.model2.Video;
import com.path.server.path.model2.Workout;

import de.greenrobot.dao.DbUtils;

import java.io.ByteArrayOutputStream;
import com.esotericsoftware.kryo.Registration;
import com.esotericsoftware.kryo.util.DefaultClassResolver;
import com.esotericsoftware.kryo.serializers.FieldSerializer;
import com.path.base.views.observable.DateObserver;

public class ThreadSafeKryo implements DbUtils.CustomSerializeAndDeserializer {

	private static ThreadSafeKryo instance = null;
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized ThreadSafeKryo getInstance(){
		if(instance == null){
			instance = new ThreadSafeKryo(); 
		}
		
		return instance;
	}
	
	private ThreadLocal<Kryo> kryoHolder = new ThreadSafeKryo$1(this);
	
	private ThreadSafeKryo() {}
	
	private Kryo getKryo() {
		return kryoHolder.get();
	}

	/**
	 * Kryo gives registered classes consecutive IDs in registration order and writes those IDs
	 * into the bytes, so inserting, removing or reordering entries shifts the IDs and makes stored
	 * bytes resolve to other classes; appending leaves existing IDs unchanged.
	 */
	Class[] registeredClasses = new Class[]{
			
			PathPayload.class,
			MetadataPayload.class,
			Ambient.class,
			Ambient.Icon.class,
			Location.class,
			PersonMetadata.class,
			Person.Network.class,
			Ambient.SubType.class,
			
			Moment.Api.class,
			Moment.Api.SubType.class,
			Emotion.class,
			EmotionType.class,
			Nudge.class,
			Nudge.NudgeType.class,
			Moment.Photo.class,
			PhotoInfo.class,	
			Moment.VideoWithPhoto.class,
			Video.class,
			Workout.class,
			Workout.ActivityType.class,
			Workout.Cheer.class,
			Workout.SubType.class,
			Workout.GeoMarker.class,
			Workout.GeoMarker.Type.class,
			Workout.GeoPoint.class,
			Movie.Cast.class,
			Movie.Director.class,
			Movie.Links.class,
			Movie.Posters.class,
			Movie.Ratings.class,
			
			PathMessage.class,
			Conversation.LastMessageEntry.class,
			
			Activity.Button.class,
			Activity.Icon.class,
			
			LocationSnapshot.class,
			
			Product.Images.class,
			Product.ProductImageSet.class,
			PhotoInfo.FileInfo.class,
			Product.Lens.class,
			Product.Description.class,
			Product.PaymentInfo.class,
			Product.PaymentInfo.Type.class,
			
			StickerPack.Images.class,
			StickerPack.StickerImageSet.class,
            
            Workout.TimePixelPoint.class
		};
	
	private ReusableByteArrayOutputStreamPool streamPool = new ReusableByteArrayOutputStreamPool();
	
	@Override
	public Object deserialize(byte[] bytes, @SuppressWarnings("rawtypes") Class clazz){
		// Null or empty input gives null without touching Kryo, matching serialize, which turns
		// null into null.
		if(bytes == null || bytes.length == 0){
			return null;
		}
		Object result = null;
		try {
			Kryo kryo = getKryo();
			kryo.reset();
			// The class is read from the bytes, so the caller gets whatever type was stored,
			// whatever clazz says.
			result = kryo.readClassAndObject(new Input(bytes));
		} catch (IllegalArgumentException exception) {
			Ln.e("Class not registered: %s", exception.getMessage());
		}
			
		return result;
		
	}

	@Override
	public byte[] serialize(Object object){
		if (object == null) {
			return null;
		}
		
		// The pooled stream goes back to the pool in the finally block whether writing succeeds or
		// fails.
		ReusableByteArrayOutputStreamPool.ReusableByteArrayOutputStream byteStream = (ReusableByteArrayOutputStreamPool.ReusableByteArrayOutputStream) streamPool.obtain(); 
		{
			try {
				ByteArrayOutputStream stream = byteStream.getStream();
				Output output = new Output(stream);
				
				Kryo kryo = getKryo();
				kryo.reset();
				
				kryo.writeClassAndObject(output, object);
				// Output buffers internally, so without this flush the tail of the data would be
				// missing from the stream.
				output.flush();
				output.close();
				
				// toByteArray returns a copy, so the array stays valid after the stream is
				// released to the pool in finally.
				return stream.toByteArray();
				
			} catch (IllegalArgumentException exception) {
				Ln.e("Class not registered: %s", exception.getMessage());
			}finally{
				byteStream.release();
			}
		}
		
		return null;
		
	}



static class MyClassResolver extends DefaultClassResolver {
    private MyClassResolver() {
        super();
    }

    /**
     * Logs each entry of the class-name ID table with its index, from 0 up to its size.
     */
    private void logRegisteredClasses() {
        int i = 0;
        while  (i < nameIdToClass.size) {
            Ln.e(nameIdToClass.get(i).getCanonicalName() + " " + i);
            i += 1;
        }
    }

    @Override
    public Registration register(Registration registration) {
        // After the default registration, sets the logging level to 3 and logs the class of each
        // registration.
        Registration registration1 = super.register(registration);
        Ln.getConfig().setLoggingLevel(3);
        Ln.e("REGISTRATION %s ", registration1.getType().getCanonicalName());
        return registration1;
    }
}

static class TheDateSerializer extends FieldSerializer {
    @Override
    protected Object create(Kryo kryo, Input input, Class type) {
        return createDate(kryo, input, type);
    }

    public TheDateSerializer(Kryo kryo, Class type) {
        super(kryo, type);
    }

    // Instance into which the serialized fields are read
    protected DateObserver.TheDate createDate(Kryo kryo, Input input, Class<DateObserver.TheDate> type) {
        // The constructor arguments only seed the object; each serialized field read from the
        // input afterwards replaces its value.
        return new DateObserver.TheDate(1, 1, 2013);
    }
}
}
