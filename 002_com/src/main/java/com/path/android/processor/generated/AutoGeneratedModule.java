package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.path.activities.FriendSuggestionPeoplePicker$SubmitData;
import com.path.activities.share.InviteComposerActivity$PathJsonInvites;
import com.path.controllers.StoreController$TrackingParams;
import com.path.paymentv3.DeveloperPayload;
import com.path.server.facebook.model.FacebookCover;
import com.path.server.facebook.model.FacebookPicture;
import com.path.server.facebook.model.FacebookPicture$Data;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.facebook.response.FacebookFriendsResponse;
import com.path.server.facebook.response.FacebookMeResponse;
import com.path.server.facebook.response.FacebookProfilePhotoResponse;
import com.path.server.facebook.response.FacebookResponse$Error;
import com.path.server.facebook.response.Location;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Contact$PathJsonContact;
import com.path.server.path.model2.Activity;
import com.path.server.path.model2.Activity$Button;
import com.path.server.path.model2.Activity$Icon;
import com.path.server.path.model2.Activity$Icon$AndroidIcon;
import com.path.server.path.model2.Activity$Urls;
import com.path.server.path.model2.Actor;
import com.path.server.path.model2.Actor$Leaderboards;
import com.path.server.path.model2.Ambient;
import com.path.server.path.model2.Artist;
import com.path.server.path.model2.Artist$LeaderBoards;
import com.path.server.path.model2.Author;
import com.path.server.path.model2.Author$Leaderboards;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.City;
import com.path.server.path.model2.City$LeaderBoards;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.Cover$CoverUser;
import com.path.server.path.model2.Cover$Moments;
import com.path.server.path.model2.CoverInfo;
import com.path.server.path.model2.CoverInfo$GeoData;
import com.path.server.path.model2.Emotion;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Features$LifeImporter;
import com.path.server.path.model2.Features$Messaging;
import com.path.server.path.model2.Features$NetworkSettings;
import com.path.server.path.model2.Features$Nux;
import com.path.server.path.model2.Features$UserSettings;
import com.path.server.path.model2.Feed;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.FoursquarePlace$Category;
import com.path.server.path.model2.FoursquarePlace$Contact;
import com.path.server.path.model2.FoursquarePlace$LeaderBoards;
import com.path.server.path.model2.FoursquarePlace$Location;
import com.path.server.path.model2.FriendList;
import com.path.server.path.model2.FriendSuggestion;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.Invite$History;
import com.path.server.path.model2.Invite$PathJsonInvite;
import com.path.server.path.model2.Invite$PathJsonInvite$PathJsonInviteContact;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.LeaderBoardSeenIts;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Moment$Api;
import com.path.server.path.model2.Moment$Emotions;
import com.path.server.path.model2.Moment$IdHolder;
import com.path.server.path.model2.Moment$Nudges;
import com.path.server.path.model2.Moment$Photo;
import com.path.server.path.model2.Moment$SeenIts;
import com.path.server.path.model2.Moment$VideoWithPhoto;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.Movie$Cast;
import com.path.server.path.model2.Movie$Director;
import com.path.server.path.model2.Movie$Links;
import com.path.server.path.model2.Movie$Posters;
import com.path.server.path.model2.Movie$Ratings;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.PeopleRecomendationsResponse;
import com.path.server.path.model2.PersonMetadata;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.PhotoInfo$FileInfo;
import com.path.server.path.model2.PhotoInfo$Ios;
import com.path.server.path.model2.PhotoInfo$UserPhotoSpec;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.Product$Description;
import com.path.server.path.model2.Product$Images;
import com.path.server.path.model2.Product$Lens;
import com.path.server.path.model2.Product$PaymentInfo;
import com.path.server.path.model2.Product$ProductImageSet;
import com.path.server.path.model2.Purchase;
import com.path.server.path.model2.SearchPeopleResponse;
import com.path.server.path.model2.SearchResult;
import com.path.server.path.model2.SearchSuggestion;
import com.path.server.path.model2.SearchTerm;
import com.path.server.path.model2.ServerLeaderBoardItem;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.Sticker$Dimension;
import com.path.server.path.model2.StickerPack;
import com.path.server.path.model2.StickerPack$Images;
import com.path.server.path.model2.StickerPack$StickerImageSet;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Video;
import com.path.server.path.model2.Weather;
import com.path.server.path.model2.Workout;
import com.path.server.path.model2.Workout$Cheer;
import com.path.server.path.model2.Workout$GeoMarker;
import com.path.server.path.model2.Workout$GeoPoint;
import com.path.server.path.request.MomentData;
import com.path.server.path.request.MomentData$Network;
import com.path.server.path.response.ErrorResponse;
import com.path.server.path.response.FeaturesResponse;
import com.path.server.path.response.SearchContactsResponse;
import com.path.server.path.response2.ApiSettingsResponse;
import com.path.server.path.response2.AuthFromFacebookResponse;
import com.path.server.path.response2.AuthResponse;
import com.path.server.path.response2.FamilyFriendsResponse;
import com.path.server.path.response2.FamilyFriendsResponse$PeopleBlock;
import com.path.server.path.response2.FriendGroup;
import com.path.server.path.response2.InAppProductsResponse;
import com.path.server.path.response2.LifeImportProgressResponse;
import com.path.server.path.response2.MomentUpdateResponse;
import com.path.server.path.response2.PurchaseHistoryResponse;
import com.path.server.path.response2.Response;
import com.path.server.path.response2.Response$FeedViews;
import com.path.server.path.response2.Response$SeenIt;
import com.path.server.path.response2.Response$SeenIts;
import com.path.server.path.response2.ReverseGeocodeResponse;
import com.path.server.path.response2.SearchResponse;
import com.path.server.path.response2.SettingsResponse;
import com.path.server.path.response2.SettingsResponse$Settings;
import com.path.server.path.response2.StickersResponse;
import com.path.server.path.response2.StoreCatalogResponse;
import com.path.server.path.response2.StoreCatalogResponse$Catalog;
import com.path.server.tumblr.model.TumblrBlog;
import com.path.server.tumblr.model.TumblrUser;
import com.path.server.tumblr.response.TumblrResponse;
import com.path.server.tumblr.response.TumblrResponse$ResponseWrapper;
import com.path.services.PersistentWorkQueue$WorkItem;
import com.path.services.PersistentWorkQueue$WorkItem$SleepMoment;
import com.path.util.network.ErrorFromServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Jackson module that wires a hand-written serializer and deserializer to each model class listed
 * below, plus static helpers those deserializers call to read nested lists and maps. Register it
 * on an ObjectMapper before that mapper reads or writes any of these types. Without it, Jackson
 * falls back to its own bean handling for these classes.
 */
public class AutoGeneratedModule extends SimpleModule {
  
  /**
   * Deserializers are shared singletons taken from each class's static instance field. Serializers
   * are created fresh per module, so two modules do not share serializer state. Each class needs
   * both halves. Adding only one means the other direction falls back to Jackson's default
   * handling, which may not produce the same field names.
   */
  public AutoGeneratedModule() {
    // Module name and version 0.1.1 identify this module to Jackson. They have no effect on how
    // any field is read or written.
    super("AutoGeneratedModule", new Version(0,1,1,null,null,null));
    
    // Registrations are keyed by exact class. A subclass of one of these types does not pick up
    // the handler. Registering the same class twice keeps only the later pair, so each class
    // appears once in this list.
    addDeserializer(Invite.class, InviteDeserializer.instance);
    addSerializer(Invite.class, new InviteSerializer());

    addDeserializer(SearchResult.class, SearchResultDeserializer.instance);
    addSerializer(SearchResult.class, new SearchResultSerializer());

    addDeserializer(TumblrResponse$ResponseWrapper.class, TumblrResponse_ResponseWrapperDeserializer.instance);
    addSerializer(TumblrResponse$ResponseWrapper.class, new TumblrResponse_ResponseWrapperSerializer());

    addDeserializer(SearchPeopleResponse.class, SearchPeopleResponseDeserializer.instance);
    addSerializer(SearchPeopleResponse.class, new SearchPeopleResponseSerializer());
    
    addDeserializer(PhotoInfo$Ios.class, PhotoInfo_IosDeserializer.instance);
    addSerializer(PhotoInfo$Ios.class, new PhotoInfo_IosSerializer());
    
    addDeserializer(Cover.class, CoverDeserializer.instance);
    addSerializer(Cover.class, new CoverSerializer());
    
    addDeserializer(Sticker.class, StickerDeserializer.instance);
    addSerializer(Sticker.class, new StickerSerializer());
    
    addDeserializer(Sticker$Dimension.class, Sticker_DimensionDeserializer.instance);
    addSerializer(Sticker$Dimension.class, new Sticker_DimensionSerializer());
    
    addDeserializer(FriendGroup.class, FriendGroupDeserializer.instance);
    addSerializer(FriendGroup.class, new FriendGroupSerializer());
    
    addDeserializer(FriendSuggestion.class, FriendSuggestionDeserializer.instance);
    addSerializer(FriendSuggestion.class, new FriendSuggestionSerializer());
    
    addDeserializer(PeopleDatum.class, PeopleDatumDeserializer.instance);
    addSerializer(PeopleDatum.class, new PeopleDatumSerializer());
    
    addDeserializer(Moment$SeenIts.class, Moment_SeenItsDeserializer.instance);
    addSerializer(Moment$SeenIts.class, new Moment_SeenItsSerializer());
    
    addDeserializer(Artist.class, ArtistDeserializer.instance);
    addSerializer(Artist.class, new ArtistSerializer());
    
    addDeserializer(Location.class, LocationDeserializer.instance);
    addSerializer(Location.class, new LocationSerializer());
    
    addDeserializer(MomentUpdateResponse.class, MomentUpdateResponseDeserializer.instance);
    addSerializer(MomentUpdateResponse.class, new MomentUpdateResponseSerializer());
    
    addDeserializer(Feed.class, FeedDeserializer.instance);
    addSerializer(Feed.class, new FeedSerializer());
    
    addDeserializer(Moment$VideoWithPhoto.class, Moment_VideoWithPhotoDeserializer.instance);
    addSerializer(Moment$VideoWithPhoto.class, new Moment_VideoWithPhotoSerializer());
    
    addDeserializer(StickerPack$Images.class, StickerPack_ImagesDeserializer.instance);
    addSerializer(StickerPack$Images.class, new StickerPack_ImagesSerializer());
    
    addDeserializer(Product$PaymentInfo.class, Product_PaymentInfoDeserializer.instance);
    addSerializer(Product$PaymentInfo.class, new Product_PaymentInfoSerializer());
    
    addDeserializer(Features$UserSettings.class, Features_UserSettingsDeserializer.instance);
    addSerializer(Features$UserSettings.class, new Features_UserSettingsSerializer());
    
    addDeserializer(StoreController$TrackingParams.class, StoreController_TrackingParamsDeserializer.instance);
    addSerializer(StoreController$TrackingParams.class, new StoreController_TrackingParamsSerializer());
    
    addDeserializer(TumblrBlog.class, TumblrBlogDeserializer.instance);
    addSerializer(TumblrBlog.class, new TumblrBlogSerializer());
    
    addDeserializer(FacebookUser.class, FacebookUserDeserializer.instance);
    addSerializer(FacebookUser.class, new FacebookUserSerializer());
    
    addDeserializer(FacebookFriendsResponse.class, FacebookFriendsResponseDeserializer.instance);
    addSerializer(FacebookFriendsResponse.class, new FacebookFriendsResponseSerializer());
    
    addDeserializer(Actor.class, ActorDeserializer.instance);
    addSerializer(Actor.class, new ActorSerializer());
    
    addDeserializer(Workout$Cheer.class, Workout_CheerDeserializer.instance);
    addSerializer(Workout$Cheer.class, new Workout_CheerSerializer());
    
    addDeserializer(Response$SeenIt.class, Response_SeenItDeserializer.instance);
    addSerializer(Response$SeenIt.class, new Response_SeenItSerializer());
    
    addDeserializer(FacebookResponse$Error.class, FacebookResponse_ErrorDeserializer.instance);
    addSerializer(FacebookResponse$Error.class, new FacebookResponse_ErrorSerializer());
    
    addDeserializer(User.class, UserDeserializer.instance);
    addSerializer(User.class, new UserSerializer());
    
    addDeserializer(SearchTerm.class, SearchTermDeserializer.instance);
    addSerializer(SearchTerm.class, new SearchTermSerializer());
    
    addDeserializer(StoreCatalogResponse.class, StoreCatalogResponseDeserializer.instance);
    addSerializer(StoreCatalogResponse.class, new StoreCatalogResponseSerializer());
    
    addDeserializer(ReverseGeocodeResponse.class, ReverseGeocodeResponseDeserializer.instance);
    addSerializer(ReverseGeocodeResponse.class, new ReverseGeocodeResponseSerializer());
    
    addDeserializer(ServerLeaderBoardItem.class, ServerLeaderBoardItemDeserializer.instance);
    addSerializer(ServerLeaderBoardItem.class, new ServerLeaderBoardItemSerializer());
    
    addDeserializer(Features.class, FeaturesDeserializer.instance);
    addSerializer(Features.class, new FeaturesSerializer());
    
    addDeserializer(ItunesMusic.class, ItunesMusicDeserializer.instance);
    addSerializer(ItunesMusic.class, new ItunesMusicSerializer());
    
    addDeserializer(Response$SeenIts.class, Response_SeenItsDeserializer.instance);
    addSerializer(Response$SeenIts.class, new Response_SeenItsSerializer());
    
    addDeserializer(Workout$GeoPoint.class, Workout_GeoPointDeserializer.instance);
    addSerializer(Workout$GeoPoint.class, new Workout_GeoPointSerializer());
    
    addDeserializer(FamilyFriendsResponse$PeopleBlock.class, FamilyFriendsResponse_PeopleBlockDeserializer.instance);
    addSerializer(FamilyFriendsResponse$PeopleBlock.class, new FamilyFriendsResponse_PeopleBlockSerializer());
    
    addDeserializer(Activity$Icon.class, Activity_IconDeserializer.instance);
    addSerializer(Activity$Icon.class, new Activity_IconSerializer());
    
    // The work item's handlers share this module with network models. Stored items and server
    // responses are therefore written and read by the same rules.
    addDeserializer(PersistentWorkQueue$WorkItem.class, PersistentWorkQueue_WorkItemDeserializer.instance);
    addSerializer(PersistentWorkQueue$WorkItem.class, new PersistentWorkQueue_WorkItemSerializer());
    
    addDeserializer(Video.class, VideoDeserializer.instance);
    addSerializer(Video.class, new VideoSerializer());
    
    addDeserializer(LeaderBoardSeenIts.class, LeaderBoardSeenItsDeserializer.instance);
    addSerializer(LeaderBoardSeenIts.class, new LeaderBoardSeenItsSerializer());
    
    addDeserializer(TumblrUser.class, TumblrUserDeserializer.instance);
    addSerializer(TumblrUser.class, new TumblrUserSerializer());
    
    // Handlers for this doubly nested class are also named from the last two parts only,
    // PathJsonInvite_PathJsonInviteContact. The Invite prefix is dropped.
    addDeserializer(Invite$PathJsonInvite$PathJsonInviteContact.class, PathJsonInvite_PathJsonInviteContactDeserializer.instance);
    addSerializer(Invite$PathJsonInvite$PathJsonInviteContact.class, new PathJsonInvite_PathJsonInviteContactSerializer());
    
    addDeserializer(Cover$Moments.class, Cover_MomentsDeserializer.instance);
    addSerializer(Cover$Moments.class, new Cover_MomentsSerializer());
    
    addDeserializer(PhotoInfo.class, PhotoInfoDeserializer.instance);
    addSerializer(PhotoInfo.class, new PhotoInfoSerializer());
    
    addDeserializer(SettingsResponse$Settings.class, SettingsResponse_SettingsDeserializer.instance);
    addSerializer(SettingsResponse$Settings.class, new SettingsResponse_SettingsSerializer());
    
    addDeserializer(Product$ProductImageSet.class, Product_ProductImageSetDeserializer.instance);
    addSerializer(Product$ProductImageSet.class, new Product_ProductImageSetSerializer());
    
    addDeserializer(Purchase.class, PurchaseDeserializer.instance);
    addSerializer(Purchase.class, new PurchaseSerializer());
    
    addDeserializer(Features$LifeImporter.class, Features_LifeImporterDeserializer.instance);
    addSerializer(Features$LifeImporter.class, new Features_LifeImporterSerializer());
    
    addDeserializer(Artist$LeaderBoards.class, Artist_LeaderBoardsDeserializer.instance);
    addSerializer(Artist$LeaderBoards.class, new Artist_LeaderBoardsSerializer());
    
    addDeserializer(DeveloperPayload.class, DeveloperPayloadDeserializer.instance);
    addSerializer(DeveloperPayload.class, new DeveloperPayloadSerializer());
    
    addDeserializer(Cover$CoverUser.class, Cover_CoverUserDeserializer.instance);
    addSerializer(Cover$CoverUser.class, new Cover_CoverUserSerializer());
    
    addDeserializer(Activity$Urls.class, Activity_UrlsDeserializer.instance);
    addSerializer(Activity$Urls.class, new Activity_UrlsSerializer());
    
    addDeserializer(Author$Leaderboards.class, Author_LeaderboardsDeserializer.instance);
    addSerializer(Author$Leaderboards.class, new Author_LeaderboardsSerializer());
    
    addDeserializer(StoreCatalogResponse$Catalog.class, StoreCatalogResponse_CatalogDeserializer.instance);
    addSerializer(StoreCatalogResponse$Catalog.class, new StoreCatalogResponse_CatalogSerializer());
    
    addDeserializer(Movie$Posters.class, Movie_PostersDeserializer.instance);
    addSerializer(Movie$Posters.class, new Movie_PostersSerializer());
    
    addDeserializer(Workout$GeoMarker.class, Workout_GeoMarkerDeserializer.instance);
    addSerializer(Workout$GeoMarker.class, new Workout_GeoMarkerSerializer());
    
    addDeserializer(Movie$Director.class, Movie_DirectorDeserializer.instance);
    addSerializer(Movie$Director.class, new Movie_DirectorSerializer());
    
    addDeserializer(SearchContactsResponse.class, SearchContactsResponseDeserializer.instance);
    addSerializer(SearchContactsResponse.class, new SearchContactsResponseSerializer());
    
    addDeserializer(City.class, CityDeserializer.instance);
    addSerializer(City.class, new CitySerializer());
    
    addDeserializer(Features$Nux.class, Features_NuxDeserializer.instance);
    addSerializer(Features$Nux.class, new Features_NuxSerializer());
    
    addDeserializer(ErrorResponse.class, ErrorResponseDeserializer.instance);
    addSerializer(ErrorResponse.class, new ErrorResponseSerializer());
    
    addDeserializer(Movie$Ratings.class, Movie_RatingsDeserializer.instance);
    addSerializer(Movie$Ratings.class, new Movie_RatingsSerializer());
    
    addDeserializer(CoverInfo.class, CoverInfoDeserializer.instance);
    addSerializer(CoverInfo.class, new CoverInfoSerializer());
    
    addDeserializer(FamilyFriendsResponse.class, FamilyFriendsResponseDeserializer.instance);
    addSerializer(FamilyFriendsResponse.class, new FamilyFriendsResponseSerializer());
    
    addDeserializer(Contact$PathJsonContact.class, Contact_PathJsonContactDeserializer.instance);
    addSerializer(Contact$PathJsonContact.class, new Contact_PathJsonContactSerializer());
    
    addDeserializer(InviteComposerActivity$PathJsonInvites.class, InviteComposerActivity_PathJsonInvitesDeserializer.instance);
    addSerializer(InviteComposerActivity$PathJsonInvites.class, new InviteComposerActivity_PathJsonInvitesSerializer());
    
    addDeserializer(Features$NetworkSettings.class, Features_NetworkSettingsDeserializer.instance);
    addSerializer(Features$NetworkSettings.class, new Features_NetworkSettingsSerializer());
    
    addDeserializer(Movie$Cast.class, Movie_CastDeserializer.instance);
    addSerializer(Movie$Cast.class, new Movie_CastSerializer());
    
    addDeserializer(FoursquarePlace.class, FoursquarePlaceDeserializer.instance);
    addSerializer(FoursquarePlace.class, new FoursquarePlaceSerializer());
    
    addDeserializer(Invite$PathJsonInvite.class, Invite_PathJsonInviteDeserializer.instance);
    addSerializer(Invite$PathJsonInvite.class, new Invite_PathJsonInviteSerializer());
    
    addDeserializer(PersonMetadata.class, PersonMetadataDeserializer.instance);
    addSerializer(PersonMetadata.class, new PersonMetadataSerializer());
    
    addDeserializer(FacebookCover.class, FacebookCoverDeserializer.instance);
    addSerializer(FacebookCover.class, new FacebookCoverSerializer());
    
    addDeserializer(FoursquarePlace$LeaderBoards.class, FoursquarePlace_LeaderBoardsDeserializer.instance);
    addSerializer(FoursquarePlace$LeaderBoards.class, new FoursquarePlace_LeaderBoardsSerializer());
    
    addDeserializer(FacebookPicture$Data.class, FacebookPicture_DataDeserializer.instance);
    addSerializer(FacebookPicture$Data.class, new FacebookPicture_DataSerializer());
    
    addDeserializer(AuthResponse.class, AuthResponseDeserializer.instance);
    addSerializer(AuthResponse.class, new AuthResponseSerializer());
    
    addDeserializer(Activity$Button.class, Activity_ButtonDeserializer.instance);
    addSerializer(Activity$Button.class, new Activity_ButtonSerializer());
    
    addDeserializer(Emotion.class, EmotionDeserializer.instance);
    addSerializer(Emotion.class, new EmotionSerializer());
    
    addDeserializer(Response$FeedViews.class, Response_FeedViewsDeserializer.instance);
    addSerializer(Response$FeedViews.class, new Response_FeedViewsSerializer());
    
    addDeserializer(Product$Images.class, Product_ImagesDeserializer.instance);
    addSerializer(Product$Images.class, new Product_ImagesSerializer());
    
    addDeserializer(Moment$Emotions.class, Moment_EmotionsDeserializer.instance);
    addSerializer(Moment$Emotions.class, new Moment_EmotionsSerializer());
    
    addDeserializer(City$LeaderBoards.class, City_LeaderBoardsDeserializer.instance);
    addSerializer(City$LeaderBoards.class, new City_LeaderBoardsSerializer());
    
    addDeserializer(Moment$Api.class, Moment_ApiDeserializer.instance);
    addSerializer(Moment$Api.class, new Moment_ApiSerializer());
    
    addDeserializer(Weather.class, WeatherDeserializer.instance);
    addSerializer(Weather.class, new WeatherSerializer());
    
    addDeserializer(ApiSettingsResponse.class, ApiSettingsResponseDeserializer.instance);
    addSerializer(ApiSettingsResponse.class, new ApiSettingsResponseSerializer());
    
    addDeserializer(Workout.class, WorkoutDeserializer.instance);
    addSerializer(Workout.class, new WorkoutSerializer());
    
    addDeserializer(SearchResponse.class, SearchResponseDeserializer.instance);
    addSerializer(SearchResponse.class, new SearchResponseSerializer());
    
    addDeserializer(Ambient.class, AmbientDeserializer.instance);
    addSerializer(Ambient.class, new AmbientSerializer());
    
    addDeserializer(Product$Description.class, Product_DescriptionDeserializer.instance);
    addSerializer(Product$Description.class, new Product_DescriptionSerializer());
    
    addDeserializer(FriendSuggestionPeoplePicker$SubmitData.class, FriendSuggestionPeoplePicker_SubmitDataDeserializer.instance);
    addSerializer(FriendSuggestionPeoplePicker$SubmitData.class, new FriendSuggestionPeoplePicker_SubmitDataSerializer());
    
    // The nested Activity$Icon$AndroidIcon class uses handlers named from only its last two parts,
    // Icon_AndroidIcon. Keep that name if the handler classes are renamed.
    addDeserializer(Activity$Icon$AndroidIcon.class, Icon_AndroidIconDeserializer.instance);
    addSerializer(Activity$Icon$AndroidIcon.class, new Icon_AndroidIconSerializer());
    
    addDeserializer(Product.class, ProductDeserializer.instance);
    addSerializer(Product.class, new ProductSerializer());
    
    addDeserializer(Comment.class, CommentDeserializer.instance);
    addSerializer(Comment.class, new CommentSerializer());
    
    addDeserializer(SearchSuggestion.class, SearchSuggestionDeserializer.instance);
    addSerializer(SearchSuggestion.class, new SearchSuggestionSerializer());
    
    addDeserializer(FacebookProfilePhotoResponse.class, FacebookProfilePhotoResponseDeserializer.instance);
    addSerializer(FacebookProfilePhotoResponse.class, new FacebookProfilePhotoResponseSerializer());
    
    addDeserializer(AuthFromFacebookResponse.class, AuthFromFacebookResponseDeserializer.instance);
    addSerializer(AuthFromFacebookResponse.class, new AuthFromFacebookResponseSerializer());
    
    addDeserializer(Moment.class, MomentDeserializer.instance);
    addSerializer(Moment.class, new MomentSerializer());
    
    addDeserializer(Movie.class, MovieDeserializer.instance);
    addSerializer(Movie.class, new MovieSerializer());
    
    addDeserializer(Actor$Leaderboards.class, Actor_LeaderboardsDeserializer.instance);
    addSerializer(Actor$Leaderboards.class, new Actor_LeaderboardsSerializer());
    
    addDeserializer(FacebookPicture.class, FacebookPictureDeserializer.instance);
    addSerializer(FacebookPicture.class, new FacebookPictureSerializer());
    
    addDeserializer(Moment$IdHolder.class, Moment_IdHolderDeserializer.instance);
    addSerializer(Moment$IdHolder.class, new Moment_IdHolderSerializer());
    
    addDeserializer(Moment$Photo.class, Moment_PhotoDeserializer.instance);
    addSerializer(Moment$Photo.class, new Moment_PhotoSerializer());
    
    addDeserializer(InAppProductsResponse.class, InAppProductsResponseDeserializer.instance);
    addSerializer(InAppProductsResponse.class, new InAppProductsResponseSerializer());
    
    addDeserializer(StickerPack.class, StickerPackDeserializer.instance);
    addSerializer(StickerPack.class, new StickerPackSerializer());
    
    addDeserializer(Book.class, BookDeserializer.instance);
    addSerializer(Book.class, new BookSerializer());
    
    addDeserializer(ErrorFromServer.class, ErrorFromServerDeserializer.instance);
    addSerializer(ErrorFromServer.class, new ErrorFromServerSerializer());
    
    addDeserializer(FoursquarePlace$Category.class, FoursquarePlace_CategoryDeserializer.instance);
    addSerializer(FoursquarePlace$Category.class, new FoursquarePlace_CategorySerializer());
    
    addDeserializer(FacebookMeResponse.class, FacebookMeResponseDeserializer.instance);
    addSerializer(FacebookMeResponse.class, new FacebookMeResponseSerializer());
    
    addDeserializer(Invite$History.class, Invite_HistoryDeserializer.instance);
    addSerializer(Invite$History.class, new Invite_HistorySerializer());
    
    addDeserializer(SettingsResponse.class, SettingsResponseDeserializer.instance);
    addSerializer(SettingsResponse.class, new SettingsResponseSerializer());
    
    addDeserializer(Nudge.class, NudgeDeserializer.instance);
    addSerializer(Nudge.class, new NudgeSerializer());
    
    addDeserializer(FoursquarePlace$Contact.class, FoursquarePlace_ContactDeserializer.instance);
    addSerializer(FoursquarePlace$Contact.class, new FoursquarePlace_ContactSerializer());
    
    addDeserializer(LifeImportProgressResponse.class, LifeImportProgressResponseDeserializer.instance);
    addSerializer(LifeImportProgressResponse.class, new LifeImportProgressResponseSerializer());
    
    addDeserializer(FeaturesResponse.class, FeaturesResponseDeserializer.instance);
    addSerializer(FeaturesResponse.class, new FeaturesResponseSerializer());
    
    addDeserializer(Product$Lens.class, Product_LensDeserializer.instance);
    addSerializer(Product$Lens.class, new Product_LensSerializer());
    
    addDeserializer(PhotoInfo$FileInfo.class, PhotoInfo_FileInfoDeserializer.instance);
    addSerializer(PhotoInfo$FileInfo.class, new PhotoInfo_FileInfoSerializer());
    
    addDeserializer(PurchaseHistoryResponse.class, PurchaseHistoryResponseDeserializer.instance);
    addSerializer(PurchaseHistoryResponse.class, new PurchaseHistoryResponseSerializer());
    
    addDeserializer(Moment$Nudges.class, Moment_NudgesDeserializer.instance);
    addSerializer(Moment$Nudges.class, new Moment_NudgesSerializer());
    
    addDeserializer(Movie$Links.class, Movie_LinksDeserializer.instance);
    addSerializer(Movie$Links.class, new Movie_LinksSerializer());
    
    // The package here has its own Location class, separate from the imported
    // com.path.server.facebook.response.Location registered earlier. It has to be named in full,
    // and its handlers carry the _1 suffix to keep the two apart. Registrations are keyed by exact
    // class, so mixing up the pairs would send one Location's JSON through the other's parser.
    addDeserializer(com.path.server.path.model2.Location.class, LocationDeserializer_1.instance);
    addSerializer(com.path.server.path.model2.Location.class, new LocationSerializer_1());
    
    addDeserializer(LocationSnapshot.class, LocationSnapshotDeserializer.instance);
    addSerializer(LocationSnapshot.class, new LocationSnapshotSerializer());
    
    addDeserializer(Activity.class, ActivityDeserializer.instance);
    addSerializer(Activity.class, new ActivitySerializer());
    
    addDeserializer(TumblrResponse.class, TumblrResponseDeserializer.instance);
    addSerializer(TumblrResponse.class, new TumblrResponseSerializer());
    
    addDeserializer(StickersResponse.class, StickersResponseDeserializer.instance);
    addSerializer(StickersResponse.class, new StickersResponseSerializer());
    
    addDeserializer(Contact.class, ContactDeserializer.instance);
    addSerializer(Contact.class, new ContactSerializer());

    // Handler names for the doubly nested SleepMoment class leave out the PersistentWorkQueue
    // prefix as well.
    addDeserializer(PersistentWorkQueue$WorkItem$SleepMoment.class, WorkItem_SleepMomentDeserializer.instance);
    addSerializer(PersistentWorkQueue$WorkItem$SleepMoment.class, new WorkItem_SleepMomentSerializer());

    addDeserializer(Response.class, ResponseDeserializer.instance);
    addSerializer(Response.class, new ResponseSerializer());
    
    addDeserializer(PhotoInfo$UserPhotoSpec.class, PhotoInfo_UserPhotoSpecDeserializer.instance);
    addSerializer(PhotoInfo$UserPhotoSpec.class, new PhotoInfo_UserPhotoSpecSerializer());
    
    addDeserializer(StickerPack$StickerImageSet.class, StickerPack_StickerImageSetDeserializer.instance);
    addSerializer(StickerPack$StickerImageSet.class, new StickerPack_StickerImageSetSerializer());
    
    addDeserializer(FriendList.class, FriendListDeserializer.instance);
    addSerializer(FriendList.class, new FriendListSerializer());
    
    addDeserializer(FoursquarePlace$Location.class, FoursquarePlace_LocationDeserializer.instance);
    addSerializer(FoursquarePlace$Location.class, new FoursquarePlace_LocationSerializer());
    
    addDeserializer(Author.class, AuthorDeserializer.instance);
    addSerializer(Author.class, new AuthorSerializer());
    
    addDeserializer(Features$Messaging.class, Features_MessagingDeserializer.instance);
    addSerializer(Features$Messaging.class, new Features_MessagingSerializer());
    
    addDeserializer(MomentData.class, MomentDataDeserializer.instance);
    addSerializer(MomentData.class, new MomentDataSerializer());
    
    addDeserializer(CoverInfo$GeoData.class, CoverInfo_GeoDataDeserializer.instance);
    addSerializer(CoverInfo$GeoData.class, new CoverInfo_GeoDataSerializer());
    
    addDeserializer(PeopleRecomendationsResponse.class, PeopleRecomendationsResponseDeserializer.instance);
    addSerializer(PeopleRecomendationsResponse.class, new PeopleRecomendationsResponseSerializer());
  }
  
  /**
   * Every list and map helper in this class follows the same contract, written out once here. The
   * caller must already have advanced the parser onto the value and must pass that current token
   * as t; the helper does not read the first token itself. If t is START_ARRAY, each element is
   * parsed in turn and the parser is left on the matching END_ARRAY. Any other token, JSON null
   * included, yields null rather than an empty list, and no token is consumed. The caller then has
   * to deal with whatever value the parser is still sitting on. An empty array [] yields an empty,
   * non-null list. Callers that treat "absent" and "empty" differently depend on this split.
   */
  public static List<FacebookUser> parseFacebookUserList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<FacebookUser> vals = new ArrayList<FacebookUser>();
    if (t == JsonToken.START_ARRAY) {
      // The loop's nextToken both steps to the next element and detects the end of the array.
      // parseFacebookUser must therefore return with the parser on the last token of its own
      // element, such as the element's END_OBJECT. If it stops one token early or late, the next
      // element is misread or END_ARRAY is missed and reading runs into the enclosing structure. A
      // JSON null element is handed to parseFacebookUser just like an object.
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(FacebookUserDeserializer.instance.parseFacebookUser(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList: a non-array token gives null, an empty array gives an
   * empty list. Each element is handed to parseDescription, which must stop on that element's last
   * token.
   */
  public static List<Product$Description> parseProductDescriptionList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Product$Description> vals = new ArrayList<Product$Description>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(Product_DescriptionDeserializer.instance.parseDescription(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. parseCommentListMap also relies on this and passes
   * each value's token through.
   */
  public static List<Comment> parseCommentList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Comment> vals = new ArrayList<Comment>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(CommentDeserializer.instance.parseComment(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Elements are read with getValueAsInt. A JSON null, a boolean false or a string that is not a
   * number becomes 0 and is not rejected. In that case a 0 in the result cannot be told apart from
   * a real 0. Only START_ARRAY is accepted as the outer token, as in every list helper.
   */
  public static List<Integer> parseIntegerList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Integer> vals = new ArrayList<Integer>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        // Floating-point elements are truncated to int by Jackson. For example, 2.9 becomes 2.
        vals.add(jp.getValueAsInt());
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList, for geo markers.
   */
  public static List<Workout$GeoMarker> parseGeoMarkerList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Workout$GeoMarker> vals = new ArrayList<Workout$GeoMarker>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(Workout_GeoMarkerDeserializer.instance.parseGeoMarker(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList, for people data.
   */
  public static List<PeopleDatum> parsePeopleDatumList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<PeopleDatum> vals = new ArrayList<PeopleDatum>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(PeopleDatumDeserializer.instance.parsePeopleDatum(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList, for geo points. Large arrays are read element by
   * element without a size limit.
   */
  public static List<Workout$GeoPoint> parseGeoPointList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Workout$GeoPoint> vals = new ArrayList<Workout$GeoPoint>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(Workout_GeoPointDeserializer.instance.parseGeoPoint(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. Compare parseProductMap, which reads products keyed by
   * name rather than in order.
   */
  public static List<Product> parseProductList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Product> vals = new ArrayList<Product>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(ProductDeserializer.instance.parseProduct(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<FriendSuggestion> parseFriendSuggestionList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<FriendSuggestion> vals = new ArrayList<FriendSuggestion>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(FriendSuggestionDeserializer.instance.parseFriendSuggestion(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. The order of items in the array is kept in the list.
   */
  public static List<ServerLeaderBoardItem> parseServerLeaderBoardItemList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<ServerLeaderBoardItem> vals = new ArrayList<ServerLeaderBoardItem>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(ServerLeaderBoardItemDeserializer.instance.parseServerLeaderBoardItem(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }

  /**
   * Elements are read with getValueAsString. A JSON null element is stored as a null entry, so the
   * list keeps its length. Numbers and booleans are stored as their text, for example 12 becomes
   * "12" and true becomes "true". A nested object or array element does not produce a string.
   */
  public static List<String> parseStringList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<String> vals = new ArrayList<String>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        // If an element is itself an array or object, only its start token is consumed here. The
        // loop then walks into its contents as though they were further elements. Callers must
        // only pass arrays of scalars.
        vals.add(jp.getValueAsString());
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. Element order is kept as sent.
   */
  public static List<Moment> parseMomentList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Moment> vals = new ArrayList<Moment>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(MomentDeserializer.instance.parseMoment(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<SearchTerm> parseSearchTermList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<SearchTerm> vals = new ArrayList<SearchTerm>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(SearchTermDeserializer.instance.parseSearchTerm(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. Elements use the nested PathJsonInvite parser, not the
   * one for Invite itself.
   */
  public static List<Invite$PathJsonInvite> parseInviteJsonInviteList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Invite$PathJsonInvite> vals = new ArrayList<Invite$PathJsonInvite>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(Invite_PathJsonInviteDeserializer.instance.parsePathJsonInvite(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<Activity> parseActivityList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Activity> vals = new ArrayList<Activity>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(ActivityDeserializer.instance.parseActivity(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same scalar rules as parseIntegerList, read as long: null and non-numeric text become 0L. This
   * keeps 64-bit identifiers intact where parseIntegerList would not fit them.
   */
  public static List<Long> parseLongList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Long> vals = new ArrayList<Long>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(jp.getValueAsLong());
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. Elements are Response$SeenIt, which is separate from
   * Moment$SeenIts.
   */
  public static List<Response$SeenIt> parseResponseSeenItList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Response$SeenIt> vals = new ArrayList<Response$SeenIt>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(Response_SeenItDeserializer.instance.parseSeenIt(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<Movie$Cast> parseMovieCastList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Movie$Cast> vals = new ArrayList<Movie$Cast>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(Movie_CastDeserializer.instance.parseCast(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. Elements are full Invite objects; see
   * parseInviteJsonInviteList for the nested form.
   */
  public static List<Invite> parseInviteList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Invite> vals = new ArrayList<Invite>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(InviteDeserializer.instance.parseInvite(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<Invite$History> parseInviteHistoryList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Invite$History> vals = new ArrayList<Invite$History>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(Invite_HistoryDeserializer.instance.parseHistory(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. Duplicate users are kept, because a list does not
   * merge entries the way parseUserMap does by key.
   */
  public static List<User> parseUserList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<User> vals = new ArrayList<User>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(UserDeserializer.instance.parseUser(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<Purchase> parsePurchaseList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Purchase> vals = new ArrayList<Purchase>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(PurchaseDeserializer.instance.parsePurchase(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<FoursquarePlace$Category> parseFoursquareCategoryList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<FoursquarePlace$Category> vals = new ArrayList<FoursquarePlace$Category>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(FoursquarePlace_CategoryDeserializer.instance.parseCategory(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<TumblrBlog> parseTumblrBlogList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<TumblrBlog> vals = new ArrayList<TumblrBlog>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(TumblrBlogDeserializer.instance.parseTumblrBlog(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<Workout$Cheer> parseWorkoutCheerList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Workout$Cheer> vals = new ArrayList<Workout$Cheer>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(Workout_CheerDeserializer.instance.parseCheer(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. parseNudgeListMap also relies on this.
   */
  public static List<Nudge> parseNudgeList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Nudge> vals = new ArrayList<Nudge>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(NudgeDeserializer.instance.parseNudge(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList. parseEmotionListMap also relies on this.
   */
  public static List<Emotion> parseEmotionList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Emotion> vals = new ArrayList<Emotion>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(EmotionDeserializer.instance.parseEmotion(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<Movie$Director> parseMovieDirectorList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<Movie$Director> vals = new ArrayList<Movie$Director>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(Movie_DirectorDeserializer.instance.parseDirector(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<PersonMetadata> parsePersonMetadataList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<PersonMetadata> vals = new ArrayList<PersonMetadata>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(PersonMetadataDeserializer.instance.parsePersonMetadata(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseFacebookUserList.
   */
  public static List<PhotoInfo$FileInfo> parsePhotoInfoFileInfoList(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    List<PhotoInfo$FileInfo> vals = new ArrayList<PhotoInfo$FileInfo>();
    if (t == JsonToken.START_ARRAY) {
      while (jp.nextToken() != JsonToken.END_ARRAY) {
        vals.add(PhotoInfo_FileInfoDeserializer.instance.parseFileInfo(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }

  /**
   * Map helpers follow the list contract, but for objects. Only START_OBJECT as t produces a map.
   * Any other token, null included, returns null without consuming it. An empty object {} gives an
   * empty, non-null map. The parser is left on the matching END_OBJECT.
   */
  public static Map<String,Product> parseProductMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,Product> vals = new HashMap<String,Product>();
    if (t == JsonToken.START_OBJECT) {
      // Inside the loop the parser sits on a FIELD_NAME token. The next statement reads the key
      // before a further nextToken moves onto the value. Reversing those two steps would read the
      // value's name instead of the key.
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        // The value token is stored in t but only the list-valued map helpers use it. Here
        // parseProduct reads the current token straight from the parser.
        t = jp.nextToken();
        // HashMap keeps no order, so the key order in the JSON is lost. A repeated key keeps only
        // its last value. For example, {"a":x,"a":y} ends with a mapped to y.
        vals.put(fn, ProductDeserializer.instance.parseProduct(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap: keyed by field name, last duplicate wins, non-object input
   * gives null.
   */
  public static Map<String,Movie> parseMovieMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,Movie> vals = new HashMap<String,Movie>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, MovieDeserializer.instance.parseMovie(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,Actor> parseActorMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,Actor> vals = new HashMap<String,Actor>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, ActorDeserializer.instance.parseActor(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,FoursquarePlace> parseFoursquarePlaceMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,FoursquarePlace> vals = new HashMap<String,FoursquarePlace>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, FoursquarePlaceDeserializer.instance.parseFoursquarePlace(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,LocationSnapshot> parseLocationSnapshotMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,LocationSnapshot> vals = new HashMap<String,LocationSnapshot>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, LocationSnapshotDeserializer.instance.parseLocationSnapshot(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap. The keys are the field names exactly as sent, with no
   * normalising of case or spacing.
   */
  public static Map<String,Product$ProductImageSet> parseProductImageSetMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,Product$ProductImageSet> vals = new HashMap<String,Product$ProductImageSet>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, Product_ProductImageSetDeserializer.instance.parseProductImageSet(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Each value goes through parseStringList with its own token. A value that is not an array, JSON
   * null included, is stored under its key as null rather than an empty list. The key is still
   * present in the map afterwards.
   */
  public static Map<String,List<String>> parseStringListMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,List<String>> vals = new HashMap<String,List<String>>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        // t must be the value's token here, not the object's START_OBJECT. That is why the
        // nextToken result is kept in t and passed on.
        List<String> val = parseStringList(jp, ctxt, t);
        vals.put(fn, val);
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,Artist> parseArtistMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,Artist> vals = new HashMap<String,Artist>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, ArtistDeserializer.instance.parseArtist(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same layout as parseStringListMap. A non-array value is stored as a null list under its key,
   * and an empty array is stored as an empty list.
   */
  public static Map<String,List<Comment>> parseCommentListMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,List<Comment>> vals = new HashMap<String,List<Comment>>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        List<Comment> val = parseCommentList(jp, ctxt, t);
        vals.put(fn, val);
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,StickerPack> parseStickerPackMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,StickerPack> vals = new HashMap<String,StickerPack>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, StickerPackDeserializer.instance.parseStickerPack(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,Book> parseBookMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,Book> vals = new HashMap<String,Book>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, BookDeserializer.instance.parseBook(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,StickerPack$StickerImageSet> parseStickerImageSetMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,StickerPack$StickerImageSet> vals = new HashMap<String,StickerPack$StickerImageSet>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, StickerPack_StickerImageSetDeserializer.instance.parseStickerImageSet(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }

  /**
   * Values follow parseStringList's scalar rules. null becomes a null value, present under its
   * key, and numbers become their text. An object or array value leaves the parser inside it, and
   * the rest of the object is then misread.
   */
  public static Map<String,String> parseStringMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,String> vals = new HashMap<String,String>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, jp.getValueAsString());
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,Sticker> parseStickerMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,Sticker> vals = new HashMap<String,Sticker>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, StickerDeserializer.instance.parseSticker(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,Author> parseAuthorMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,Author> vals = new HashMap<String,Author>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, AuthorDeserializer.instance.parseAuthor(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same layout as parseStringListMap, for Nudge lists. Callers must check each value for null as
   * well as the map itself.
   */
  public static Map<String,List<Nudge>> parseNudgeListMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,List<Nudge>> vals = new HashMap<String,List<Nudge>>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        List<Nudge> val = parseNudgeList(jp, ctxt, t);
        vals.put(fn, val);
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Values are read with getValueAsInt, so null or non-numeric values are stored as 0 under their
   * key. A 0 in the result may mean the input had no number there.
   */
  public static Map<String,Integer> parseIntegerMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,Integer> vals = new HashMap<String,Integer>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, jp.getValueAsInt());
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,FriendGroup> parseFriendGroupMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,FriendGroup> vals = new HashMap<String,FriendGroup>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, FriendGroupDeserializer.instance.parseFriendGroup(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same layout as parseStringListMap, for Emotion lists. A key whose value was not an array maps
   * to null.
   */
  public static Map<String,List<Emotion>> parseEmotionListMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,List<Emotion>> vals = new HashMap<String,List<Emotion>>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        List<Emotion> val = parseEmotionList(jp, ctxt, t);
        vals.put(fn, val);
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,ItunesMusic> parseItunesMusicMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,ItunesMusic> vals = new HashMap<String,ItunesMusic>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, ItunesMusicDeserializer.instance.parseItunesMusic(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap. A user sent twice under the same key keeps only the later
   * copy.
   */
  public static Map<String,User> parseUserMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,User> vals = new HashMap<String,User>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, UserDeserializer.instance.parseUser(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }
  /**
   * Same contract as parseProductMap.
   */
  public static Map<String,City> parseCityMap(JsonParser jp, DeserializationContext ctxt, JsonToken t) throws IOException {
    Map<String,City> vals = new HashMap<String,City>();
    if (t == JsonToken.START_OBJECT) {
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String fn = jp.getCurrentName();
        t = jp.nextToken();
        vals.put(fn, CityDeserializer.instance.parseCity(jp, ctxt));
      }
    } else {
      vals = null;
    }
    return vals;
  }

  /**
   * The anonymous subclass keeps the full generic type Set<MomentData$Network> available at
   * runtime, which a plain Set.class cannot carry. Pass this to a mapper's readValue or
   * convertValue to get typed set elements instead of generic maps. It is declared with the raw
   * TypeReference type, so callers cast the result themselves. A single shared instance is enough
   * because a TypeReference holds no mutable state.
   */
  public static final TypeReference TypeReference_java_util_Set_com_path_server_path_request_MomentData_Network__ = new TypeReference<Set<MomentData$Network>>(){};


}
