package com.path.util.db;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.pojo.PathMessage;
import com.path.messagebase.util.Ln;
import com.path.pools.ReusableByteArrayOutputStreamPool;
import com.path.pools.ReusableByteArrayOutputStreamPool$ReusableByteArrayOutputStream;
import com.path.server.path.model.Person$Network;
import com.path.server.path.model2.Activity$Button;
import com.path.server.path.model2.Activity$Icon;
import com.path.server.path.model2.Ambient;
import com.path.server.path.model2.Ambient$Icon;
import com.path.server.path.model2.Ambient$SubType;
import com.path.server.path.model2.Conversation$LastMessageEntry;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.model2.Moment$Api;
import com.path.server.path.model2.Moment$Api$SubType;
import com.path.server.path.model2.Moment$Photo;
import com.path.server.path.model2.Moment$VideoWithPhoto;
import com.path.server.path.model2.Movie$Cast;
import com.path.server.path.model2.Movie$Director;
import com.path.server.path.model2.Movie$Links;
import com.path.server.path.model2.Movie$Posters;
import com.path.server.path.model2.Movie$Ratings;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.Nudge$NudgeType;
import com.path.server.path.model2.PersonMetadata;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.PhotoInfo$FileInfo;
import com.path.server.path.model2.Product$Description;
import com.path.server.path.model2.Product$Images;
import com.path.server.path.model2.Product$Lens;
import com.path.server.path.model2.Product$PaymentInfo;
import com.path.server.path.model2.Product$PaymentInfo$Type;
import com.path.server.path.model2.Product$ProductImageSet;
import com.path.server.path.model2.StickerPack$Images;
import com.path.server.path.model2.StickerPack$StickerImageSet;
import com.path.server.path.model2.Video;
import com.path.server.path.model2.Workout;
import com.path.server.path.model2.Workout$ActivityType;
import com.path.server.path.model2.Workout$Cheer;
import com.path.server.path.model2.Workout$GeoMarker;
import com.path.server.path.model2.Workout$GeoMarker$Type;
import com.path.server.path.model2.Workout$GeoPoint;
import com.path.server.path.model2.Workout$SubType;
import com.path.server.path.model2.Workout$TimePixelPoint;

import com.path.dao.DbUtils;

import java.io.ByteArrayOutputStream;

/**
 * Process-wide singleton that hands each thread its own Kryo through a ThreadLocal, because Kryo
 * instances must not be shared between threads.
 */
public class ThreadSafeKryo implements DbUtils.CustomSerializeAndDeserializer {

	private static ThreadSafeKryo instance = null;
	public static synchronized ThreadSafeKryo getInstance(){
		if(instance == null){
			instance = new ThreadSafeKryo(); 
		}
		
		return instance;
	}
	
	/**
	 * Each thread's Kryo is built and configured on that thread's first call.
	 */
	private ThreadLocal<Kryo> kryoHolder = new ThreadSafeKryo$1(this);
	
	private ThreadSafeKryo() {}
	
	private Kryo getKryo() {
		return kryoHolder.get();
	}

	/**
	 * When each thread's Kryo is created, it is given these classes in this order.
	 */
	Class[] registeredClasses = new Class[]{
			
			PathPayload.class,
			MetadataPayload.class,
			Ambient.class,
			Ambient$Icon.class,
			Location.class,
			PersonMetadata.class,
			Person$Network.class,
			Ambient$SubType.class,
			
			Moment$Api.class,
			Moment$Api$SubType.class,
			Emotion.class,
			EmotionType.class,
			Nudge.class,
			Nudge$NudgeType.class,
			Moment$Photo.class,
			PhotoInfo.class,	
			Moment$VideoWithPhoto.class,
			Video.class,
			Workout.class,
			Workout$ActivityType.class,
			Workout$Cheer.class,
			Workout$SubType.class,
			Workout$GeoMarker.class,
			Workout$GeoMarker$Type.class,
			Workout$GeoPoint.class,
			Movie$Cast.class,
			Movie$Director.class,
			Movie$Links.class,
			Movie$Posters.class,
			Movie$Ratings.class,
			
			PathMessage.class,
			Conversation$LastMessageEntry.class,
			
			Activity$Button.class,
			Activity$Icon.class,
			
			LocationSnapshot.class,
			
			Product$Images.class,
			Product$ProductImageSet.class,
			PhotoInfo$FileInfo.class,
			Product$Lens.class,
			Product$Description.class,
			Product$PaymentInfo.class,
			Product$PaymentInfo$Type.class,
			
			StickerPack$Images.class,
			StickerPack$StickerImageSet.class,
            
            Workout$TimePixelPoint.class
		};
	
	private ReusableByteArrayOutputStreamPool streamPool = new ReusableByteArrayOutputStreamPool();
	
	@Override
	public Object deserialize(byte[] bytes, @SuppressWarnings("rawtypes") Class clazz){
		// Null or empty input gives null, matching serialize returning null for a null object.
		if(bytes == null || bytes.length == 0){
			return null;
		}
		Object result = null;
		try {
			Kryo kryo = getKryo();
			// Reset on every call because each call on a thread reuses that thread's Kryo.
			kryo.reset();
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
		
		// The pooled stream is always released in finally, including on error. toByteArray copies
		// the bytes, so the returned array stays valid after the stream is reused.
		ReusableByteArrayOutputStreamPool$ReusableByteArrayOutputStream byteStream = (ReusableByteArrayOutputStreamPool$ReusableByteArrayOutputStream) streamPool.obtain(); 
		{
			try {
				ByteArrayOutputStream stream = byteStream.getStream();
				Output output = new Output(stream);
				
				Kryo kryo = getKryo();
				kryo.reset();
				
				kryo.writeClassAndObject(output, object);
				output.flush();
				output.close();
				
				return stream.toByteArray();
				
			} catch (IllegalArgumentException exception) {
				Ln.e("Class not registered: %s", exception.getMessage());
			}finally{
				byteStream.release();
			}
		}
		
		// Reached only after a caught IllegalArgumentException.
		return null;
		
	}


}
