package quarovan.misc.security;

// throw this to auto-allow the permission, ensuring no other SecurityManagers/verification will occur
public class AllowSecurityException extends SecurityException {
}
