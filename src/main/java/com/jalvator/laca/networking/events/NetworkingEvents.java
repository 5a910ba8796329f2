/*
 * Declares one nested Event subclass for each networking outcome, plus a single shared instance of
 * each, so that request code and listeners work with the same static objects. The type argument of
 * each subclass fixes the payload that fire takes for that outcome. GetGooglePlaceDetails, for
 * example, fires googlePlaceDetailsSuccess with a parsed Address. Failure outcomes carry a String,
 * while success outcomes carry a model object, an array of model objects, or a String. Every
 * constructor is protected, so code outside this package and outside subclasses cannot create more
 * instances and has to use the static fields declared below.
 */
package com.jalvator.laca.networking.events;

import com.jalvator.laca.model.Address;
import com.jalvator.laca.model.Airline;
import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.AuthData;
import com.jalvator.laca.model.CompanyInfo;
import com.jalvator.laca.model.CreditCard;
import com.jalvator.laca.model.Directions;
import com.jalvator.laca.model.Driver;
import com.jalvator.laca.model.DriverGps;
import com.jalvator.laca.model.POI;
import com.jalvator.laca.model.PaymentType;
import com.jalvator.laca.model.Profile;
import com.jalvator.laca.model.Rate;
import com.jalvator.laca.model.Reservation;
import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.model.StoredAddress;
import com.jalvator.laca.model.SystemPreferences;
import com.jalvator.laca.model.VehicleType;
import com.jalvator.laca.model.VehicleTypeWithRate;

/**
 * Has no state of its own apart from the static event instances, and acts as a namespace for the
 * event types.
 */
public class NetworkingEvents {

    /**
     * Both general failure kinds carry a String, so a listener gets text rather than an exception
     * or a status object.
     */
    public static class NetworkFailure extends Event<String> {protected NetworkFailure() { }}
    public static class ApiFailure extends Event<String> {protected ApiFailure() { }}

    /**
     * Only the success case carries a model object (AuthData); both auth failure kinds carry a
     * String.
     */
    public static class AuthSuccess extends Event<AuthData> {protected AuthSuccess() { }}
    public static class AuthFailure extends Event<String> {protected AuthFailure() { }}
    public static class AuthRefreshFailure extends Event<String> {protected AuthRefreshFailure() { }}

    public static class CompanyInfoSuccess extends Event<CompanyInfo> {protected CompanyInfoSuccess() { }}
    public static class SystemPreferencesSuccess extends Event<SystemPreferences> {protected SystemPreferencesSuccess() { }}

    public static class ProfileSuccess extends Event<Profile> {protected ProfileSuccess() { }}

    /**
     * Each list result arrives as one whole array in a single event, not as one event per element.
     */
    public static class AirlinesSuccess extends Event<Airline[]> {protected AirlinesSuccess() { }}
    public static class AirportsSuccess extends Event<Airport[]> {protected AirportsSuccess() { }}

    public static class AddCreditCardSuccess extends Event<CreditCard> {protected AddCreditCardSuccess() { }}

    /**
     * Booking success and booking failure both carry a String, so a listener tells them apart only
     * by which event fired.
     */
    public static class BookSuccess extends Event<String> {protected BookSuccess() { }}
    public static class BookFailure extends Event<String> {protected BookFailure() { }}

    public static class CancelReservationSuccess extends Event<Reservation> {protected CancelReservationSuccess() { }}
    public static class ChangePasswordSuccess extends Event<String> {protected ChangePasswordSuccess(){ }}
    /**
     * The payload is Integer rather than int because a generic type argument must be a reference
     * type. It is a bare number, unlike the CreditCard object carried when a card is added.
     */
    public static class DeleteCreditCardSuccess extends Event<Integer> { protected DeleteCreditCardSuccess(){ }}
    public static class CompletedReservationsSuccess extends Event<Reservation[]> { protected CompletedReservationsSuccess(){ }}
    public static class CreditCardsSuccess extends Event<CreditCard[]> { protected CreditCardsSuccess(){ }}
    public static class DefaultRentalAgreementSuccess extends Event<String> { protected DefaultRentalAgreementSuccess(){ }}

    public static class ScheduledFlightsSuccess extends Event<ScheduledFlight[]> { protected ScheduledFlightsSuccess(){ }}
    public static class PaymentTypesSuccess extends Event<PaymentType[]> {protected PaymentTypesSuccess(){ }}

    /**
     * The payload is a VehicleTypeWithRate, whereas RateLookupSuccess carries a plain Rate, so the
     * two lookups feed different model types to their listeners.
     */
    public static class RateLookupDetailsSuccess extends Event<VehicleTypeWithRate> {protected RateLookupDetailsSuccess(){ }}
    public static class ReservationDetailsSuccess extends Event<Reservation> {protected ReservationDetailsSuccess(){ }}
    public static class DriverSuccess extends Event<Driver> {protected DriverSuccess(){ }}
    /**
     * Driver and DriverGps lookups each have their own failure event carrying a String. Most other
     * success events in this class have no matching failure type.
     */
    public static class DriverFailure extends Event<String> {protected DriverFailure(){ }}
    public static class DriverGpsSuccess extends Event<DriverGps> {protected DriverGpsSuccess(){ }}
    public static class DriverGpsFailure extends Event<String> {protected DriverGpsFailure(){ }}

    public static class ReservationsInProgressSuccess extends Event<Reservation[]> {protected ReservationsInProgressSuccess(){ }}
    public static class UpcomingReservationsSuccess extends Event<Reservation[]> {protected UpcomingReservationsSuccess(){ }}


    public static class StoredAddressesSuccess extends Event<StoredAddress[]> {protected StoredAddressesSuccess(){ }}

    public static class VehicleTypeSuccess extends Event<VehicleType> { protected VehicleTypeSuccess(){ }}

    public static class RateLookupSuccess extends Event<Rate> { protected RateLookupSuccess(){ }}

    public static class ResetPasswordSuccess extends Event<String> { protected ResetPasswordSuccess(){ }}

    public static class SignupSuccess extends Event<String> { protected SignupSuccess(){ }}

    public static class UpdateProfileSuccess extends Event<String> { protected UpdateProfileSuccess(){ }}


    /**
     * The Google results use different payloads: an Address array for address search, a POI array,
     * a Directions object, a single Address for place details, and a plain String for the distance
     * matrix.
     */
    public static class GoogleAddressSuccess extends Event<Address[]> { protected GoogleAddressSuccess(){ }}
    public static class GooglePOIsSuccess extends Event<POI[]> { protected GooglePOIsSuccess(){ }}
    public static class GoogleDirectionsSuccess extends Event<Directions> { protected GoogleDirectionsSuccess(){ }}
    public static class GoogleDistanceMatrixSuccess extends Event<String> { protected GoogleDistanceMatrixSuccess(){ }}
    public static class GooglePlaceDetailsSuccess extends Event<Address> { protected GooglePlaceDetailsSuccess(){ }}

    // Network errors
    public static final NetworkFailure networkFailure = new NetworkFailure();
    /**
     * Like every field below, this is static final and created when the class initializes, so
     * every reference in the program resolves to this one object and it cannot be replaced.
     */
    public static final ApiFailure apiFailure = new ApiFailure();

    // Auth
    public static final AuthSuccess authSuccess = new AuthSuccess();
    public static final AuthFailure authFailure = new AuthFailure();
    /**
     * A failed token refresh has its own instance, separate from authFailure, so its listeners are
     * registered apart from those of an ordinary sign-in failure.
     */
    public static final AuthRefreshFailure authRefreshFailure = new AuthRefreshFailure();

    // General
    public static final CompanyInfoSuccess companyInfoSuccess = new CompanyInfoSuccess();
    public static final SystemPreferencesSuccess systemPreferencesSuccess = new SystemPreferencesSuccess();
    public static final ProfileSuccess profileSuccess = new ProfileSuccess();
    public static final AirlinesSuccess airlinesSuccess = new AirlinesSuccess();
    public static final AirportsSuccess airportsSuccess = new AirportsSuccess();

    public static final AddCreditCardSuccess addCreditCardSuccess = new AddCreditCardSuccess();

    public static final BookSuccess bookSuccess = new BookSuccess();
    /**
     * The paired booking instances let a screen listen for both outcomes of a single booking call.
     */
    public static final BookFailure bookFailure = new BookFailure();

    public static final CancelReservationSuccess cancelReservationSuccess = new CancelReservationSuccess();
    public static final ChangePasswordSuccess changePasswordSuccess = new ChangePasswordSuccess();
    public static final DeleteCreditCardSuccess deleteCreditCardSuccess = new DeleteCreditCardSuccess();

    public static final CompletedReservationsSuccess completedReservationsSuccess = new CompletedReservationsSuccess();
    public static final CreditCardsSuccess creditCardsSuccess = new CreditCardsSuccess();
    public static final DefaultRentalAgreementSuccess defaultRentalAgreementSuccess = new DefaultRentalAgreementSuccess();

    public static final ScheduledFlightsSuccess scheduledFlightsSuccess = new ScheduledFlightsSuccess();
    public static final PaymentTypesSuccess paymentTypesSuccess = new PaymentTypesSuccess();
    public static final RateLookupDetailsSuccess rateLookupDetailsSuccess = new RateLookupDetailsSuccess();
    public static final ReservationDetailsSuccess reservationDetailsSuccess = new ReservationDetailsSuccess();
    public static final DriverSuccess driverSuccess = new DriverSuccess();
    /**
     * Each driver lookup has both a success instance and a failure instance; the failure instance
     * carries only text.
     */
    public static final DriverFailure driverFailure = new DriverFailure();
    public static final DriverGpsSuccess driverGpsSuccess = new DriverGpsSuccess();
    public static final DriverGpsFailure driverGpsFailure = new DriverGpsFailure();

    public static final ReservationsInProgressSuccess reservationsInProgressSuccess = new ReservationsInProgressSuccess();
    public static final UpcomingReservationsSuccess upcomingReservationsSuccess = new UpcomingReservationsSuccess();

    public static final StoredAddressesSuccess storedAddressesSuccess = new StoredAddressesSuccess();
    public static final VehicleTypeSuccess vehicleTypeSuccess = new VehicleTypeSuccess();
    public static final RateLookupSuccess rateLookupSuccess = new RateLookupSuccess();

    public static final ResetPasswordSuccess resetPasswordSuccess = new ResetPasswordSuccess();
    public static final SignupSuccess signupSuccess = new SignupSuccess();
    public static final UpdateProfileSuccess updateProfileSuccess = new UpdateProfileSuccess();

    public static final GoogleAddressSuccess googleAddressSuccess = new GoogleAddressSuccess();
    public static final GooglePOIsSuccess googlePOIsSuccess = new GooglePOIsSuccess();
    public static final GoogleDirectionsSuccess googleDirectionsSuccess = new GoogleDirectionsSuccess();
    public static final GoogleDistanceMatrixSuccess googleDistanceMatrixSuccess = new GoogleDistanceMatrixSuccess();
    /**
     * GetGooglePlaceDetails.success fires this instance with an Address built from the raw
     * response body.
     */
    public static final GooglePlaceDetailsSuccess googlePlaceDetailsSuccess = new GooglePlaceDetailsSuccess();
}
